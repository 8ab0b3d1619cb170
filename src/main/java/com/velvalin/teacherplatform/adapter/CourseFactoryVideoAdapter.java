/*
 * Binds a list of PublicOpenBean items to course video cards in a RecyclerView and decides, on
 * each tap, whether to play the video or ask the user to finish authorization. A tap reads the
 * saved authorization value. Unset or -1 leads to showAuthStatusDialog. 0 or 1 turns the item's
 * cut path into a player address and opens VideoViewPlayingActivity with a VideoEntity. Any other
 * value does nothing. The auth dialog and its button handler share the dialog field, which each
 * call to showAuthStatusDialog replaces and dismissDialog closes.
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
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.RegisterMyInfomationActivity;
import com.velvalin.teacherplatform.activity.VideoViewPlayingActivity;
import com.velvalin.teacherplatform.model.PublicOpenBean;
import com.velvalin.teacherplatform.model.VideoEntity;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UserSession;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CourseFactoryVideoAdapter extends RecyclerView.Adapter {
	private static final int VIEW_TYPE_PRIMARY = 1;
	private static final int VIEW_TYPE_SECONDARY = 2;
	private List<PublicOpenBean> openBeans;

	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * Last dialog built by showAuthStatusDialog; its button handler reads this field when clicked,
	 * so it always acts on the most recently shown dialog.
	 */
	private AlertDialog dialog;

	public CourseFactoryVideoAdapter(Context context,
			List<PublicOpenBean> openBeans) {
		super();
		this.context = context;
		this.openBeans = openBeans;
		// One loader per adapter, reused for every bound row so images share its configuration.
		this.bitmapUtils = BitmapHelper.createBitmapConfig(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.item_course_factory_video,
				null);
		CourseFactoryViewHolder mViewHolder = new CourseFactoryViewHolder(view);
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CourseFactoryViewHolder viewHolder = ((CourseFactoryViewHolder) holder);
		// The list is read by position without a copy, so the caller must notify the adapter after
		// changing it.
		final PublicOpenBean bean = openBeans.get(position);
		viewHolder.titleView.setText(TextUtils.isEmpty(bean.getTitle()) ? ""
				: bean.getTitle());
		// Counts above 999 get a trailing plus but keep the full number, e.g. 1500 shows as
		// 转载数：1500+, while 999 shows as 转载数：999.
		int reshipCount = bean.getReshipCount();
		viewHolder.transferNumView.setText(reshipCount > 999 ? "转载数："
				+ reshipCount + "+" : "转载数：" + reshipCount);
		viewHolder.videoPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image address is made absolute first; the jpcourse_3x placeholder is passed for
		// loading or failure.
		bitmapUtils.display(viewHolder.videoPic,
				StringUtils.toAbsoluteUrl(bean.getVideoPic()),
				BitmapHelper.createBitmapUtils(context, R.mipmap.jpcourse_3x));
		viewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "kgch_kchb_click");
				// -2 is the default when nothing was saved, so a fresh install is treated the same
				// as an explicit -1 and goes to the dialog.
				int authorize = PreferenceUtils.getInt(context,
						"key_authorize", -2);
				if (authorize == -1
						|| authorize == -2) {
					showAuthStatusDialog();
				} else if (authorize == 0
						|| authorize == 1) {
					String videoCutPath = bean.getVideoCutPath();
					// A null or empty cut path skips both rewrites and is handed to the player as
					// is.
					if (!StringUtils.isEmptyOrNull(videoCutPath)) {
						if (videoCutPath.contains("http://")) {
							videoCutPath = videoCutPath.substring(
									"http://".length(), videoCutPath.length());
						}
						// Cuts from the last .flv to the end, so host/v/a.flv becomes host/v/a.
						if (videoCutPath.contains(".flv")) {
							videoCutPath = videoCutPath
									.substring(
											0,
											videoCutPath.lastIndexOf(".flv"));
						}
					}
					com.lidroid.xutils.util.LogUtils.d("dev==视频地址=="+videoCutPath);
					// 课程视频播放
					Intent intent = new Intent(context,
							VideoViewPlayingActivity.class);
					VideoEntity mVideoEntity = new VideoEntity();
					// The teacher id comes from the logged-in user in the session, not from the
					// bean, and is turned into a string by concatenation.
					mVideoEntity.setmTeacherId(""+UserSession.getInstance(context).getUser().getMid());
					mVideoEntity.setUrl(videoCutPath);
					mVideoEntity.setmCourseName(bean.getTitle());
					mVideoEntity.setId("" + bean.getCourseId());
					// The player activity reads the entity under the videoinfo key, so VideoEntity
					// must be serializable or parcelable for this extra.
					intent.putExtra("videoinfo", mVideoEntity);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list is shown as empty rather than failing.
		return openBeans != null ? openBeans.size() : 0;
	}

	class CourseFactoryViewHolder extends RecyclerView.ViewHolder {
		ImageView videoPic;
		ImageView playButton;
		TextView titleView;
		TextView transferNumView;
		LinearLayout containerLayout;

		public CourseFactoryViewHolder(View view) {
			super(view);
			videoPic = (ImageView) view.findViewById(R.id.iv_video_pic);
			playButton = (ImageView) view.findViewById(R.id.iv_video_btn);
			titleView = (TextView) view.findViewById(R.id.tv_video_title);
			transferNumView = (TextView) view
					.findViewById(R.id.tv_video_transfer_num);
			containerLayout = (LinearLayout) view
					.findViewById(R.id.ll_public_course_container);
		}
	}

	/**
	 * Shows a one-button dialog with the authorize info layout; the button's handler is empty
	 * because an AlertDialog positive button already closes the dialog.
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

	/**
	 * Same rules as the list's other dialog: status 3 shows nothing, and unset defaults to 1. Only
	 * statuses 2, 10, or 1 with incomplete info get text; for any other status the button just
	 * closes the dialog.
	 */
	public void showAuthStatusDialog() {
		final int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
		if (authStatus == 3) {
			return;
		}
		// Unset completion counts as incomplete, so status 1 with no saved flag gets the
		// complete-your-info text.
		final boolean userInfoComplete = PreferenceUtils.getBoolean("key_user_info_completion",false);
		View child = View
				.inflate(context, R.layout.dialog_user_auth_status, null);
		TextView titleView = (TextView) child.findViewById(R.id.tv_dialog_title);
		TextView contentView = (TextView) child
				.findViewById(R.id.tv_dialog_content);
		Button okView = (Button) child.findViewById(R.id.tv_dialog_ok);
		// Status 2 and the incomplete case never overlap, so at most one of these two blocks sets
		// the text.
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
					// The later else branch also runs for status 2, but dismissDialog checks
					// isShowing, so the second call does nothing.
					dismissDialog(dialog);
				}
				if ((!userInfoComplete && authStatus == 1)
						|| authStatus == 10) {
					dismissDialog(dialog);
					Intent intent = new Intent(context,
							RegisterMyInfomationActivity.class);
					context.startActivity(intent);
				} else {
					dismissDialog(dialog);
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(child);
		// Stored before show so the button listener, which runs later, can find and dismiss this
		// exact dialog.
		dialog = builder.create();
		// Only the button can close it by design here; a touch outside is ignored.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Safe to call with null or an already closed dialog; it only dismisses one that is still
	 * showing.
	 */
	public void dismissDialog(AlertDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
