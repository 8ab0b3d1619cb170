/*
 * Shows up to eight stored search strings, numbered from 1, and passes the tapped string to the
 * listener. Even-numbered rows show a divider. clearHistory empties the held list in place and
 * redraws.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter{
	
	public List<String> history;

	/**
	 * Called on every click without a null check, so it must be non-null.
	 */
	public OnItemClickListener listener;

	public SearchHistoryAdapter(Context context, List<String> history, OnItemClickListener listener) {
		this.context = context;
		this.history = history;
		this.listener = listener;
	}

	protected Context context;

	class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

		public SearchHistoryViewHolder(View itemView) {
			super(itemView);

			container = itemView.findViewById(R.id.container);
			line = itemView.findViewById(R.id.line);
			sequenceNumber = (TextView) itemView.findViewById(R.id.tv_sequence_number);
			content = (TextView) itemView.findViewById(R.id.tv_content);
		}

		View container;
		View line;
		TextView sequenceNumber;
		TextView content;

	}
	
	public void clearHistory(){
		// Empties the caller's own list, since the adapter keeps the reference it was given.
		history.clear();
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = View.inflate(context, R.layout.item_search_history, null);

		return new SearchHistoryViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) holder;
		// Numbers start at 1, so position 0 shows "1".
		viewHolder.sequenceNumber.setText((position + 1) + "");
		viewHolder.content.setText((history.get(position)));
		viewHolder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the string at the position captured at bind.
				listener.onItemClick(history.get(position));
			}
		});

		// Rows numbered 2, 4 and so on show the line; both branches run so recycled holders are
		// reset.
		if ((position + 1) % 2 == 0) {
			viewHolder.line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.line.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// Capped at 8: a list of 12 shows rows 0–7 only, and a null or empty list shows none.
		return history == null || history.isEmpty() ? 0 : history.size() > 8 ? 8 : history.size();
	}

	public interface OnItemClickListener {
		void onItemClick(String item);
	}

}
