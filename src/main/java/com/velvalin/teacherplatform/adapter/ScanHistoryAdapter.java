/*
 * Lists previously viewed items as BaseVDBean rows in a RecyclerView and reopens the matching
 * screen when a row is tapped. onCreateViewHolder and onBindViewHolder only forward to the public
 * createHolder and bindItem. bindItem sets the title and image and clears or fills the count
 * views. A new BaseVDActivity.ActivityLauncher then picks the activity from the bean's type on
 * each tap.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ScanHistoryAdapter extends RecyclerView.Adapter {
	private Context context;
	private BitmapUtils bitmapUtils;
	private List<BaseVDBean> items;

	public ScanHistoryAdapter(Context context, List<BaseVDBean> items) {
		super();
		this.context = context;
		this.items = items;
		// One image loader per adapter, shared by all rows.
		this.bitmapUtils = BitmapHelper.createBitmapConfig(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ScanHistoryViewHolder viewHolder = createHolder(parent, viewType);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem(((ScanHistoryViewHolder) holder), position);
	}

	/**
	 * Inflated without a parent, so the row takes its size from the RecyclerView's layout manager
	 * defaults rather than from the parent's layout params.
	 */
	public ScanHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.item_scan_history, null);
		ScanHistoryViewHolder viewHolder = new ScanHistoryViewHolder(view);
		return viewHolder;
	}

	public void bindItem(ScanHistoryViewHolder holder, int position) {
		// The bean is captured as final so the click listener opens the item that was bound here.
		final BaseVDBean bean = items.get(position);
		holder.titleView.setText(bean.getTitile());
		holder.videoPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String imgUrl = bean.getImgUrl();
		bitmapUtils
				.display(holder.videoPic, imgUrl, BitmapHelper.createBitmapUtils(context, R.mipmap.tspackage_3x));
		// Counts are written only for vdtype 2. For other types these two views are cleared.
		if (bean.getVdtype() == 2) {
			holder.publishNumView.setText("发布数：" + bean.getPublishCount());
			holder.reproduceNumView.setText("转载数：" + bean.getReprintCount());
		} else {
			// Clearing matters because views are recycled; without it a non-2 row could show
			// counts left over from an earlier type-2 row.
			holder.publishNumView.setText("");
			holder.reproduceNumView.setText("");
		}
		holder.containerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseVDActivity.ActivityLauncher<BaseVDBean> mActivityLauncher = new BaseVDActivity.ActivityLauncher<BaseVDBean>();
				// A fresh launcher per tap; startByType chooses the target screen from the bean
				// itself.
				mActivityLauncher.startByType(context, bean);
			}
		});
	}

	@Override
	public int getItemCount() {
		// Unlike the other adapters there is no null check, so the list passed to the constructor
		// must not be null.
		return items.size();
	}

	class ScanHistoryViewHolder extends RecyclerView.ViewHolder {
		ImageView videoPic;
		TextView titleView;
		TextView reproduceNumView;
		TextView publishNumView;
		View dividerLine;
		LinearLayout containerLayout;

		public ScanHistoryViewHolder(View view) {
			super(view);
			videoPic = (ImageView) view.findViewById(R.id.iv_video_pic);
			titleView = (TextView) view.findViewById(R.id.tv_name);
			reproduceNumView = (TextView) view.findViewById(R.id.tv_reproduce);
			publishNumView = (TextView) view.findViewById(R.id.tv_publish);
			dividerLine = view.findViewById(R.id.divider_line);
			containerLayout = (LinearLayout) view.findViewById(R.id.ll_container);
		}
	}
}
