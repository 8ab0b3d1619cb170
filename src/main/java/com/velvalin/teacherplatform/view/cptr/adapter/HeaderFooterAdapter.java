/*
 * Wraps another RecyclerView adapter and adds one optional footer row after its items. Every
 * position below the wrapped count is forwarded for view type, holder creation and binding; the
 * footer sits at exactly that count. An observer registered in the constructor relays the wrapped
 * adapter's change notices. Because nothing comes before the wrapped items, their positions are
 * the same in both adapters.
 */
package com.velvalin.teacherplatform.view.cptr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包一层 RecyclerView.Adapter：条目和 ViewHolder 都由里面的 adapter 提供（数据变化也转发过来），
 * 末尾可加一个底部 View（上拉加载更多的提示），并可设置条目点击监听（位置是里面 adapter 的位置）
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// View type reserved for the footer, checked in onCreateViewHolder before forwarding.
	private static final int TYPE_FOOTER = Integer.MIN_VALUE;

	private final RecyclerView.Adapter adapter;
	private View footerView;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(HeaderFooterAdapter parent, RecyclerView.ViewHolder holder, int position);
	}

	public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
		this.adapter = adapter;
		// Ranges are relayed with unchanged positions; moves are relayed as a full change.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart, itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart, itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart, itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyDataSetChanged();
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	// Passing null removes the footer; the whole list is refreshed because the count changes by
	// one.
	public void setFooterView(View footerView) {
		this.footerView = footerView;
		notifyDataSetChanged();
	}

	private boolean isFooter(int position) {
		// With 5 wrapped items and a footer, getItemCount is 6 and position 5 is the footer.
		return footerView != null && position == adapter.getItemCount();
	}

	@Override
	public int getItemCount() {
		return adapter.getItemCount() + (footerView != null ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		return isFooter(position) ? TYPE_FOOTER : adapter.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			// RecyclerView.ViewHolder is abstract, so an empty subclass wraps the same footerView
			// each time.
			return new RecyclerView.ViewHolder(footerView) {
			};
		}
		return adapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (isFooter(position)) {
			return;
		}
		adapter.onBindViewHolder(holder, position);
		if (onItemClickListener != null) {
			// Set again on every bind, replacing the earlier listener on the recycled row.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the position at click time, so items inserted or removed after binding
					// are taken into account.
					onItemClickListener.onItemClick(HeaderFooterAdapter.this, holder, holder.getAdapterPosition());
				}
			});
		}
	}
}
