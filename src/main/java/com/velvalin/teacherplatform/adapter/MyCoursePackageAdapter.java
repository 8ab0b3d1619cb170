/*
 * Shows the teacher's own course packages in a RecyclerView, each with cover, title, creation time
 * and reshipment count. A row tap records an analytics event and checks the stored authorization
 * status: -2, 0 and -1 lead to showAuthStatusDialog, 1 opens the package list screen with a
 * RecoCoursePackageBean built from the row, and any other value does nothing. showAuthStatusDialog
 * picks text and button action from a second stored status and a profile-completion flag, keeping
 * the dialog in a field so its button and dismissDialog can close it.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.MyCoursePackageListActivity;
import com.velvalin.teacherplatform.activity.RegisterMyInfomationActivity;
import com.velvalin.teacherplatform.model.CoursePackageBean;
import com.velvalin.teacherplatform.model.RecoCoursePackageBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyCoursePackageAdapter extends RecyclerView.Adapter {

	private static final int TYPE_ITEM = 0x01;
	private static final int TYPE_FOOTER = 0x02;
	private List<CoursePackageBean> packages;
	/**
	 * Created once per adapter and reused for every cover image.
	 */
	private BitmapUtils imageLoader;
	/**
	 * Holds the dialog from the latest showAuthStatusDialog call; its button listener reads this
	 * field at click time.
	 */
	private AlertDialog dialog;
	private Context context;

	class MyPackageHolder extends RecyclerView.ViewHolder {

		ImageView coverImage;
		TextView titleText;
		TextView timeText;
		TextView subscribeText;
		RelativeLayout containerLayout;

		public MyPackageHolder(View itemView) {
			super(itemView);
			coverImage = (ImageView) itemView.findViewById(R.id.iv_my_course_pkg_video);
			timeText = (TextView) itemView.findViewById(R.id.tv_my_course_pkg_time);
			titleText = (TextView) itemView.findViewById(R.id.tv_my_course_pkg_title);
			subscribeText = (TextView) itemView.findViewById(R.id.tv_my_course_pkg_subscribe);
			containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_course_package_container);
		}

	}

	public MyCoursePackageAdapter(Context context, List<CoursePackageBean> packages) {
		super();
		this.context = context;
		this.packages = packages;
		imageLoader = BitmapHelper.createBitmapConfig(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every view type gets the same item layout; with a null parent the root's size attributes
		// are ignored.
		View view = View.inflate(context, R.layout.item_list_my_course_package, null);
		MyPackageHolder holder = new MyPackageHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MyPackageHolder packageHolder = (MyPackageHolder) holder;
		final CoursePackageBean coursePackageBean = packages.get(position);
		packageHolder.titleText.setText(StringUtils.isEmptyOrNull(coursePackageBean.getName()) ? "" : coursePackageBean
				.getName());
		// Keeps the first 19 characters, the length of "yyyy-MM-dd HH:mm:ss". A shorter value is
		// kept whole.
		packageHolder.timeText.setText(StringUtils.isEmptyOrNull(coursePackageBean.createTime) ? "" : coursePackageBean.createTime
				.substring(0, Math.min(19, coursePackageBean.createTime.length())));
		int reshipCount = coursePackageBean.getReshipCount();
		// Above 999 the exact count is still shown, followed by a plus sign, e.g. 1500 shows
		// 1500+, while 999 shows without it.
		if (reshipCount > 999) {
			packageHolder.subscribeText.setText("转载数:"+reshipCount+"+");
		} else {			
			packageHolder.subscribeText.setText("转载数:"+reshipCount);
		}

		packageHolder.containerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "kgch_kchb_click");
				
				// A missing key reads as -2, which the next check treats like the other
				// unauthorized statuses.
				int teacherAuthStatus = PreferenceUtils.getInt(context, "key_authorize", -2);
				LogUtils.log("zwc=CoursePackageRecyclerViewAdapter=" + teacherAuthStatus);
				if (teacherAuthStatus == -2 || teacherAuthStatus == 0 || teacherAuthStatus == -1) {
						showAuthStatusDialog();
					return;
				}
				// The target screen receives a bean carrying the package's course id, its
				// description as the reason, and its name.
				if (teacherAuthStatus == 1) {
					Intent intent = new Intent(context, MyCoursePackageListActivity.class);
					if (coursePackageBean != null) {
						RecoCoursePackageBean recoCoursePackageBean = new RecoCoursePackageBean();
						recoCoursePackageBean.setBasicPackageId(coursePackageBean.getCourseId());
						recoCoursePackageBean.setRecommendReason(coursePackageBean.getDescription());
						recoCoursePackageBean.setName(coursePackageBean.getName());
						intent.putExtra("recoCoursePackageBean", recoCoursePackageBean);
					}
					context.startActivity(intent);
				}
			}
		});
		packageHolder.coverImage.setScaleType(ScaleType.CENTER_CROP);
		// The picture path is turned into an absolute URL before loading, with a config built by
		// BitmapHelper around the default package image.
		imageLoader.display(packageHolder.coverImage, StringUtils.toAbsoluteUrl(coursePackageBean.getPicPath()), BitmapHelper.createBitmapUtils(context, R.mipmap.tspackage_3x));
	}

	@Override
	public int getItemCount() {
		return packages != null ? packages.size() : 0;
	}

	public void showAuthorizeInfoDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_athorize_status_info, null);
		Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		// The button adds no action; an AlertDialog closes itself after a button click, so tapping
		// it just dismisses.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// A local variable, separate from the dialog field, so dismissDialog and the auth dialog's
		// button never reach it.
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示账户认证状态
	 */
	public void showAuthStatusDialog() {
		// A missing status reads as 1 and a missing completion flag as false, which together lead
		// to the complete-profile prompt; status 3 shows no dialog at all.
		final int userAuthStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
		if (userAuthStatus == 3) {
			return;
		}
		final boolean completed = PreferenceUtils.getBoolean("key_user_info_completion", false);
		View view = View.inflate(context, R.layout.dialog_user_auth_status, null);
		TextView titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView contentView = (TextView) view.findViewById(R.id.tv_dialog_content);
		final TextView okView = (TextView) view.findViewById(R.id.tv_dialog_ok);
		// && binds tighter than ||, so status 10 always gets the "complete your info" prompt,
		// while status 1 gets it only when info is incomplete. For any other case the layout's own
		// texts stay and the button only closes the dialog.
		if (!completed && userAuthStatus == 1 || userAuthStatus == 10) {
			contentView.setText(context.getResources().getString(R.string.activity_register_auth_uncomplete));
			okView.setText("去完善");
		}
		// Status 2 sets its own texts; statuses outside 1, 2 and 10 keep the layout's defaults.
		if (userAuthStatus == 2) {
			contentView.setText(context.getResources().getString(R.string.activity_register_auth_checking));
			okView.setText("知道了");
		}
		
		okView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For status 2 the first call closes the dialog and the else branch calls
				// dismissDialog again, which does nothing once the dialog is no longer showing.
				if (userAuthStatus == 2) {
					dismissDialog(dialog);
				}
				// Only the incomplete-profile cases open the registration screen, after closing
				// the dialog.
				if (!completed && userAuthStatus == 1 || userAuthStatus == 10) {
					dismissDialog(dialog);
					Intent intent = new Intent(context, RegisterMyInfomationActivity.class);
					context.startActivity(intent);
				} else {
					dismissDialog(dialog);
				}
			}
		});
		Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		// Assigned before show, and the button listener reads the field when clicked, so it closes
		// this dialog though the listener was set up earlier.
		dialog = builder.create();
		// Outside taps do not close it, leaving the button or the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public void dismissDialog(AlertDialog dialog) {
		// A null or already closed dialog is left alone, so repeat calls do nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
