/*
 * Lists course packages in a RecyclerView with an optional header holding recommendation text.
 * When headerText is non-empty, position 0 is the header and each later position maps to packages
 * at position minus one; otherwise positions map directly. The header switches between a two-line
 * ellipsized view and a full view, tracked in expanded. Tapping a package records an analytics
 * event, trims the video path and opens the video player with a VideoEntity built from the package
 * and the signed-in user.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.VideoViewPlayingActivity;
import com.velvalin.teacherplatform.model.CoursePackageBean;
import com.velvalin.teacherplatform.model.VideoEntity;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CourseDetailAdapter extends RecyclerView.Adapter {

	private List<CoursePackageBean> packages;

	private View headerView;
	public static final int TYPE_HEADER = 0;
	/**
	 * Derived from TYPE_HEADER so the two view types always differ.
	 */
	public static final int TYPE_ITEM = TYPE_HEADER + 1;
	/**
	 * One flag for the whole adapter, which is enough because only position 0 can be a header;
	 * false means the collapsed two-line view.
	 */
	private boolean expanded = false;
	private Context context;
	private String headerText = "";

	class DetailHeaderHolder extends RecyclerView.ViewHolder {

		private RelativeLayout packageLayout;
		private TextView reasonText;
		private TextView reasonText2;
		private ImageView expandIcon;
		private RelativeLayout expandToggle;

		public DetailHeaderHolder(View itemView) {
			super(itemView);
			reasonText = (TextView) itemView.findViewById(R.id.tv_course_package_reco_reason_content);
			reasonText2 = (TextView) itemView.findViewById(R.id.tv_course_package_reco_reason_content2);
			expandToggle = (RelativeLayout) itemView.findViewById(R.id.rl_expand_collapse);
			packageLayout = (RelativeLayout) itemView.findViewById(R.id.rl_course_package);
			expandIcon = (ImageView) itemView.findViewById(R.id.iv_expand_collapse);
		}

	}

	class DetailItemHolder extends RecyclerView.ViewHolder {

		ImageView videoImage;
		TextView titleText;
		RelativeLayout videoLayout;

		public DetailItemHolder(View itemView) {
			super(itemView);
			videoImage = (ImageView) itemView.findViewById(R.id.iv_course_pkg_video_img);
			titleText = (TextView) itemView.findViewById(R.id.tv_course_package_title);
			videoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_course_pkg_video);
		}

	}

	public CourseDetailAdapter(Context context, String headerText, List<CoursePackageBean> packages) {
		this.context = context;
		this.packages = packages;
		this.headerText = headerText;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_HEADER) {
			// View.inflate with a null parent ignores the root layout's width and height
			// attributes, so row size comes from the layout manager's defaults.
			View view = View.inflate(context, R.layout.header_course_pkg_item_detail, null);
			holder = new DetailHeaderHolder(view);
		} else {
			View view = View.inflate(context, R.layout.item_course_package, null);
			holder = new DetailItemHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// This branch runs only when getItemViewType reports a header, which already requires
		// non-empty headerText.
		if (getItemViewType(position) == TYPE_HEADER && !StringUtils.isEmptyOrNull(headerText)) {
			final DetailHeaderHolder header = (DetailHeaderHolder) holder;
			if (!TextUtils.isEmpty(headerText)) {
				header.packageLayout.setVisibility(View.VISIBLE);
				header.reasonText.setText(headerText);
				header.packageLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Collapsing restores the first text view with at most two lines and a
						// trailing ellipsis; expanding hides it and shows the full text in the
						// second view, so after a tap only one of them is visible.
						if (expanded) {
							expanded = false;
							header.expandIcon.setBackgroundResource(R.mipmap.bg_btn_open);
							header.reasonText.setVisibility(View.VISIBLE);
							header.reasonText.setMaxLines(2);
							header.reasonText.setEllipsize(TruncateAt.END);
							header.reasonText2.setVisibility(View.GONE);
							header.reasonText.setText(headerText);
						} else {
							expanded = true;
							header.expandIcon.setBackgroundResource(R.mipmap.bg_btn_close);
							header.reasonText.setVisibility(View.GONE);
							header.reasonText2.setText(headerText);
							header.reasonText2.setVisibility(View.VISIBLE);
						}
					}
				});
			} else {
				header.packageLayout.setVisibility(View.GONE);
			}
		}
		if (getItemViewType(position) == TYPE_ITEM) {
			CoursePackageBean pkg = null;
			// With a header, position 1 maps to index 0, so positions 1..size cover the list. An
			// empty list yields no item positions, so the modulo never divides by zero.
			if (!StringUtils.isEmptyOrNull(headerText)) {
				pkg = packages.get((position - 1) % packages.size());
			} else {
				pkg = packages.get(position % packages.size());
			}

			final DetailItemHolder item = (DetailItemHolder) holder;
			item.titleText.setText(pkg.getName());
			final CoursePackageBean packageBean = pkg;
			item.videoLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "course_kchb_vedio_click");

					String videoPath = packageBean.getVideoCutPath();
					if (!StringUtils.isEmptyOrNull(videoPath)) {
						if (videoPath.contains("http://")) {
							videoPath = videoPath.substring("http://".length(), videoPath.length());
						}
						if (videoPath.contains(".flv")) {
							videoPath = videoPath.substring(0, videoPath.lastIndexOf(".flv"));
						}
					}
					Intent intent = new Intent(context, VideoViewPlayingActivity.class);
					VideoEntity videoEntity = new VideoEntity();
					// The numeric ids become strings by concatenation with an empty string.
					videoEntity.setmTeacherId(UserSession.getInstance(context).getUser().getMid()+"");
					videoEntity.setUrl(videoPath);
					videoEntity.setmCourseName(packageBean.getSubject());
					videoEntity.setId(packageBean.getCourseId()+"");
					intent.putExtra("videoinfo", videoEntity);
					context.startActivity(intent);
				}
			});
		}

	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0 && !StringUtils.isEmptyOrNull(headerText)) {
			return TYPE_HEADER;
		}
		return TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		// One extra position for the header; packages must not be null here.
		if (!StringUtils.isEmptyOrNull(headerText)) {
			return packages.size() + 1;
		}
		return packages.size();
	}
}
