/*
 * Shows public class videos in a RecyclerView, marks one row as the item now playing, and reports
 * taps back to the hosting activity. A tap casts the context to BaseVDActivity.ItemChangeListener,
 * passes it the item and its position, and then moves the playing marker with setPlayingPosition.
 * That call refreshes both the old and the new row, so onBindViewHolder swaps background and icon.
 * The auth dialog methods work the same way as in the course factory adapter. One difference: here
 * the button does nothing for statuses outside 2, 10 and incomplete 1.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.activity.RegisterMyInfomationActivity;
import com.velvalin.teacherplatform.model.PublicClassVDListBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class PublicClassVDAdapter extends RecyclerView.Adapter {
	private Context context;
	private BitmapUtils bitmapUtils;
	private List<PublicClassVDListBean.ClassInfo> classInfos;
	private AlertDialog dialog;
	/**
	 * Starts at 0, so the first row is marked as playing until told otherwise; a negative value
	 * marks no row.
	 */
	int playingPosition;

	public int getPlayingPosition() {
		return playingPosition;
	}

	public void setPlayingPosition(int playingPosition) {
		// The old value is kept so both rows can be redrawn, e.g. moving from 2 to 5 refreshes
		// rows 2 and 5 and leaves the rest untouched.
		int oldPosition = this.playingPosition;
		this.playingPosition = playingPosition;
		// refresh the previously and the newly playing items
		notifyItemChanged(oldPosition);
		// If the new position equals the old one, the same row is notified twice, which only
		// redraws it.
		notifyItemChanged(playingPosition);
	}

	public PublicClassVDAdapter(Context context,
			List<PublicClassVDListBean.ClassInfo> classInfos) {
		super();
		this.context = context;
		this.classInfos = classInfos;
		this.bitmapUtils = BitmapHelper.createBitmapConfig(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.item_vd_public_class, null);
		PublicClassViewHolder mViewHolder = new PublicClassViewHolder(view);
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		PublicClassViewHolder viewHolder = ((PublicClassViewHolder) holder);
		final PublicClassVDListBean.ClassInfo mClassInfo = classInfos
				.get(position);
		viewHolder.titleView.setText(TextUtils.isEmpty(mClassInfo.getTitle()) ? ""
				: mClassInfo.getTitle());
		// vSource 0 shows play and like counts; every other source shows reshare and publish
		// counts in the same two views.
		if (mClassInfo.getVSource() == 0) {
			viewHolder.transferNumView.setText("播放数："
					+ mClassInfo.getPlayCount());
			viewHolder.publicNumView.setText("点赞数："
					+ mClassInfo.getPraiseCount());
		} else {
			viewHolder.transferNumView.setText("转载数："
					+ mClassInfo.getReshipCount());
			viewHolder.publicNumView.setText("发布数："
					+ mClassInfo.getPublishCount());
		}
		// Image address is made absolute first; tspackage_3x is the placeholder.
		bitmapUtils.display(viewHolder.videoPic, StringUtils.toAbsoluteUrl(mClassInfo
				.getVideoPic()), BitmapHelper.createBitmapUtils(context,
				R.mipmap.tspackage_3x));
		// Every bound row gets either the playing or the normal style, so a recycled view never
		// keeps a stale highlight.
		if (playingPosition >= 0 && playingPosition == position) {
			viewHolder.imageLayout.setBackgroundResource(R.drawable.bg_class_playing);
			viewHolder.playingIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imageLayout.setBackgroundResource(R.drawable.bg_image_storke);
			viewHolder.playingIcon.setVisibility(View.GONE);
		}
		viewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context passed to the constructor must implement ItemChangeListener, or this
				// cast throws on the first tap.
				BaseVDActivity.ItemChangeListener listener = (BaseVDActivity.ItemChangeListener) context;
				// The listener hears of the change before the highlight moves; position is the one
				// captured when this row was bound.
				listener.onItemChanged(mClassInfo, position);
				setPlayingPosition(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list is shown as empty.
		return classInfos != null ? classInfos.size() : 0;
	}

	class PublicClassViewHolder extends RecyclerView.ViewHolder {
		ImageView videoPic;
		ImageView playingIcon;
		TextView titleView;
		TextView transferNumView;
		TextView publicNumView;
		LinearLayout containerLayout;
		RelativeLayout imageLayout;

		public PublicClassViewHolder(View view) {
			super(view);
			videoPic = (ImageView) view.findViewById(R.id.iv_video_pic);
			playingIcon = (ImageView) view
					.findViewById(R.id.iv_video_playing_pic);
			titleView = (TextView) view.findViewById(R.id.tv_video_title);
			transferNumView = (TextView) view
					.findViewById(R.id.tv_video_transfer_num);
			publicNumView = (TextView) view.findViewById(R.id.tv_video_public_num);
			containerLayout = (LinearLayout) view
					.findViewById(R.id.ll_public_course_container);
			imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
		}
	}

	/**
	 * The button's handler is empty because an AlertDialog positive button already closes the
	 * dialog.
	 */
	public void showInfoDialog(Context context) {
		View child = View.inflate(context, R.layout.dialog_athorize_status_info,
				null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(child);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	public void showAuthStatusDialog() {
		// Status defaults to 1 when unset, and 3 returns without showing anything.
		final int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
		if (authStatus == 3) {
			return;
		}
		final boolean userInfoComplete = PreferenceUtils.getBoolean("key_user_info_completion",false);
		View child = View
				.inflate(context, R.layout.dialog_user_auth_status, null);
		TextView titleView = (TextView) child.findViewById(R.id.tv_dialog_title);
		TextView contentView = (TextView) child
				.findViewById(R.id.tv_dialog_content);
		Button okView = (Button) child.findViewById(R.id.tv_dialog_ok);
		// Unset completion counts as incomplete, so status 1 with no saved flag gets the
		// complete-your-info text.
		if ((!userInfoComplete && authStatus == 1)
				|| authStatus == 10) {
			contentView.setText(context.getResources().getString(
					R.string.activity_register_auth_uncomplete));
			okView.setText("去完善");
		}
		if (authStatus == 2) {
			contentView.setText(context.getResources().getString(
					R.string.activity_register_auth_checking));
			okView.setText("知道了");
		}
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (authStatus == 2) {
					dismissDialog(dialog);
				}
				// Unlike the course factory adapter, there is no fallback branch: for any status
				// other than 2, 10 or incomplete 1 the button leaves the dialog open, and the
				// dialog ignores outside touches.
				if ((!userInfoComplete && authStatus == 1)
						|| authStatus == 10) {
					dismissDialog(dialog);
					Intent intent = new Intent(context,
							RegisterMyInfomationActivity.class);
					context.startActivity(intent);
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(child);
		// Kept in the field before show so the button listener can dismiss this dialog.
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Does nothing for null or an already closed dialog.
	 */
	public void dismissDialog(AlertDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
