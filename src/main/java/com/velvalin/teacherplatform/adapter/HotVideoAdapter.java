/*
 * Lists hot videos in hot_search_video_item rows showing subject, video name, teacher details,
 * teacher photo, video cover and certification badge. Tapping a row builds a BaseVDBean with
 * vdtype 1 from the video's fields and launches SearchTeacherClassVDActivity with the video and
 * that bean. It then sends code 2 and the video id to the optional listener. clearVideos empties
 * the held list in place and refreshes the view. Only the three-argument constructor sets the
 * listener.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.activity.SearchTeacherClassVDActivity;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.HotSearchBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.view.RoundImageView;

import java.util.List;

public class HotVideoAdapter extends RecyclerView.Adapter {

	public List<HotSearchBean.HotVideoListBean> videos;
	/**
	 * Null unless the three-argument constructor is used; checked before each call.
	 */
	public com.velvalin.teacherplatform.callback.ErrorCallback listener;
	
	public HotVideoAdapter(Context context, List<HotSearchBean.HotVideoListBean> videos) {
		this.context = context;
		this.videos = videos;
		imageLoader = BitmapHelper.createBitmapConfig(context);
	}

	public HotVideoAdapter(Context context, List<HotSearchBean.HotVideoListBean> videos, com.velvalin.teacherplatform.callback.ErrorCallback listener) {
		this.context = context;
		this.videos = videos;
		imageLoader = BitmapHelper.createBitmapConfig(context);
		this.listener = listener;
	}
	
	protected Context context;
	private com.lidroid.xutils.BitmapUtils imageLoader;

	class HotVideoViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		RelativeLayout imageVideoLayout;
		RelativeLayout teacherLayout;
		TextView subjectText;
		TextView knowledgeText;
		TextView teacherNameText;
		TextView ranksText;
		TextView schoolText;
		RoundImageView teacherImage;
		ImageView videoImage;
		ImageView certifiedIcon;

		public HotVideoViewHolder(View itemView) {
			super(itemView);

			this.itemView = itemView;

			imageVideoLayout = (RelativeLayout) itemView.findViewById(R.id.layout_image_video);
			teacherLayout = (RelativeLayout) itemView.findViewById(R.id.teacher_layout);
			subjectText = (TextView) itemView.findViewById(R.id.subject_name);
			knowledgeText = (TextView) itemView.findViewById(R.id.knowledge_name);
			teacherNameText = (TextView) itemView.findViewById(R.id.teacher_name);
			ranksText = (TextView) itemView.findViewById(R.id.teacher_ranks);
			schoolText = (TextView) itemView.findViewById(R.id.school_name);
			teacherImage = (RoundImageView) itemView.findViewById(R.id.imageView_teacherImage);
			videoImage = (ImageView) itemView.findViewById(R.id.image_video);
			certifiedIcon = (ImageView) itemView.findViewById(R.id.isV);
		}

	}
	
	public void clearVideos(){
		// Clears the list object the caller passed in, not a copy, so every holder of that
		// reference sees it empty. The list must be non-null.
		videos.clear();
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = View.inflate(context, R.layout.hot_search_video_item, null);

		return new HotVideoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// The cast holds because onCreateViewHolder only ever creates HotVideoViewHolder.
		HotVideoViewHolder viewHolder = (HotVideoViewHolder) holder;

		final HotSearchBean.HotVideoListBean bean = videos.get(position);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseVDActivity.ActivityLauncher launcher = new BaseVDActivity.ActivityLauncher<>();
				// Looked up again at click time, using the position captured at bind.
				HotSearchBean.HotVideoListBean hotVideo = videos.get(position);
				BaseVDBean vd = new BaseVDBean();
				vd.setPosition(0L);
				vd.setTitile(hotVideo.getVideoName());
				vd.setSaveTime(System.currentTimeMillis());
				vd.setImgUrl(hotVideo.getFirstVideoPic());
				vd.setVideoUrl(hotVideo.getFirstVideoUrl());

				// Unlike the teacher adapters, which pick the type from isVcr, this adapter always
				// uses type 1.
				vd.setVdtype(1);
				vd.setReprintCount(0);
				vd.setPublishCount(0);
				// extraId takes the fmid, and videoId takes getFirstVideoId; the listener below
				// gets getVideoId instead.
				vd.setExtraId(String.valueOf(hotVideo.getFmid()));
				vd.setVideoId(String.valueOf(hotVideo.getFirstVideoId()));

				launcher.startWithData(context, SearchTeacherClassVDActivity.class,
						hotVideo, vd);
				if(listener != null){
					// Reported only after the launch has been requested.
					listener.onError(2, String.valueOf(hotVideo.getVideoId()));
				}
			}
		});
		// An empty listener still makes the teacher area clickable. Taps there are consumed and
		// never reach the row listener that opens the video.
		viewHolder.teacherLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		// The education and subject names are joined with no separator between them.
		viewHolder.subjectText.setText(bean.getEducationName() + bean.getSubjectName());
		viewHolder.knowledgeText.setText(bean.getVideoName());
		viewHolder.teacherNameText.setText(bean.getTeacherName());
		// A null or empty title shows as blank. Otherwise "教师" is appended unless the title
		// already contains it, so "高级" becomes "高级教师" and "高级教师" stays unchanged.
		viewHolder.ranksText.setText(StringUtils.isEmptyOrNull(bean.getTechnicalName()) ? "" : bean
				.getTechnicalName().contains("教师") ? bean.getTechnicalName() : bean
				.getTechnicalName() + "教师");
		viewHolder.schoolText.setText(bean.getSchoolName());

		// Each image has its own fallback config: the teacher default for the portrait and
		// search_video_image for the cover.
		imageLoader.display(viewHolder.teacherImage, bean.getTeacherPic(), BitmapHelper
				.createBitmapUtils(context, R.mipmap.main_page_teacher_3x));
		imageLoader.display(viewHolder.videoImage, bean.getFirstVideoPic(), BitmapHelper
				.createBitmapUtils(context, R.mipmap.search_video_image));

		// Certified teachers get big_v; all others get big_no_v.
		viewHolder.certifiedIcon.setImageResource(bean.getCertification() ? R.mipmap.big_v
				: R.mipmap.big_no_v);

	}

	@Override
	public int getItemCount() {
		// A null or empty list reports zero rows.
		return videos == null || videos.isEmpty() ? 0 : videos.size();
	}

}
