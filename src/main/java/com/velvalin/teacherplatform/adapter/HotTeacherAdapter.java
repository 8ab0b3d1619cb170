/*
 * Binds hot-teacher entries to hot_search_teacher_item rows showing subject, name, title, school,
 * student and video counts, a certification badge and a photo. A tap builds a new BaseVDBean from
 * the teacher's first-video fields and launches SearchTeacherClassVDActivity with the teacher and
 * that bean. If a listener was given, it then receives onError with code 1 and the teacher's fmid.
 * Both constructors set up the shared image loader, but only the three-argument one sets the
 * listener.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.activity.SearchTeacherClassVDActivity;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.HotSearchBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.view.RoundImageView;

import java.util.List;

public class HotTeacherAdapter extends RecyclerView.Adapter {

	/**
	 * Public and held by reference; the adapter reads it on every bind and again inside each
	 * click.
	 */
	public List<HotSearchBean.HotTeacherListBean> teachers;
	/**
	 * Null when the two-argument constructor is used, which is why the click handler checks it
	 * first.
	 */
	public com.velvalin.teacherplatform.callback.ErrorCallback listener;
	
	public HotTeacherAdapter(Context context, List<HotSearchBean.HotTeacherListBean> teachers) {
		this.context = context;
		this.teachers = teachers;
		imageLoader = BitmapHelper.createBitmapConfig(context);
	}

	public HotTeacherAdapter(Context context, List<HotSearchBean.HotTeacherListBean> teachers, com.velvalin.teacherplatform.callback.ErrorCallback listener) {
		this.context = context;
		this.teachers = teachers;
		imageLoader = BitmapHelper.createBitmapConfig(context);
		this.listener = listener;
	}
	
	protected Context context;
	private com.lidroid.xutils.BitmapUtils imageLoader;

	class HotTeacherViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		TextView nameText;
		TextView subjectText;
		TextView ranksText;
		TextView schoolText;
		TextView containerLine;
		TextView studentCountText;
		TextView weikeCountText;
		ImageView certifiedIcon;
		RoundImageView teacherImage;

		public HotTeacherViewHolder(View itemView) {
			super(itemView);

			this.itemView = itemView;

			subjectText = (TextView) itemView.findViewById(R.id.textView_teacherSubject);
			nameText = (TextView) itemView.findViewById(R.id.textView_teacherName);
			ranksText = (TextView) itemView.findViewById(R.id.textView_teacherRanks);
			schoolText = (TextView) itemView.findViewById(R.id.textView_teacheSchool);
			weikeCountText = (TextView) itemView.findViewById(R.id.tv_weike_num);
			studentCountText = (TextView) itemView.findViewById(R.id.tv_student_num);
			certifiedIcon = (ImageView) itemView.findViewById(R.id.isV);
			teacherImage = (RoundImageView) itemView.findViewById(R.id.imageView_teacherImage);
			containerLine = (TextView) itemView.findViewById(R.id.container_line);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = View.inflate(context, R.layout.hot_search_teacher_item, null);

		return new HotTeacherViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// The cast holds because onCreateViewHolder only ever creates HotTeacherViewHolder.
		HotTeacherViewHolder viewHolder = (HotTeacherViewHolder) holder;

		final HotSearchBean.HotTeacherListBean bean = teachers.get(position);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BaseVDActivity.ActivityLauncher launcher = new BaseVDActivity.ActivityLauncher<>();
				// Looked up again when the click happens, using the position captured when the row
				// was bound.
				HotSearchBean.HotTeacherListBean hotTeacher = teachers.get(position);
				BaseVDBean bd = new BaseVDBean();
				// The bean starts at playback position 0 and takes the current time as its save
				// time. Its reprint and publish counts are set to zero below.
				bd.setPosition(0L);
				bd.setTitile(hotTeacher.getFirstVideoName());
				bd.setSaveTime(System.currentTimeMillis());
				bd.setImgUrl(hotTeacher.getFirstVideoPic());
				bd.setVideoUrl(hotTeacher.getFirstVideoUrl());
				bd.setVdtype(hotTeacher.isVcr()?1:2); // VCR
				bd.setReprintCount(0);
				bd.setPublishCount(0);
				// The bean stores ids as strings, so String.valueOf converts the numeric fmid and
				// the first video id.
				bd.setExtraId(String.valueOf(hotTeacher.getFmid()));
				bd.setVideoId(String.valueOf(hotTeacher.getFirstVideoId()));

				// The raw ActivityLauncher passes the teacher entry as extra data alongside the
				// bean built here.
				launcher.startWithData(context, SearchTeacherClassVDActivity.class,
						hotTeacher, bd);
				if(listener != null){
					// Runs only after the activity launch has been requested.
					listener.onError(1, String.valueOf(hotTeacher.getFmid()));
				}
			}
		});

		viewHolder.subjectText.setText(bean.getSubjectName());
		viewHolder.nameText.setText(bean.getTeacherName());
		viewHolder.ranksText.setText(bean.getTechnicalName());
		viewHolder.schoolText.setText(bean.getSchoolName());
		// Appending "" turns the numeric count into text; passing a bare int to setText would be
		// read as a resource id.
		viewHolder.studentCountText.setText(bean.getStudentNum() + "");
		viewHolder.weikeCountText.setText(bean.getVideoNum() + "");

		// Certified teachers get the big_v badge; all others get big_no_v.
		viewHolder.certifiedIcon.setImageResource(bean.getCertification() ? R.mipmap.big_v
				: R.mipmap.big_no_v);

		// The portrait falls back to the main_page_teacher_3x config while loading.
		imageLoader.display(viewHolder.teacherImage, bean.getTeacherPic(), BitmapHelper
				.createBitmapUtils(context, R.mipmap.main_page_teacher_3x));

		// Rows with an odd 1-based number show the divider: position 0 gives 1, so it is visible,
		// and position 1 gives 2, so it is gone. Both branches set visibility because a recycled
		// holder keeps its previous state.
		if ((position + 1) % 2 != 0) {
			viewHolder.containerLine.setVisibility(View.VISIBLE);
		} else {
			viewHolder.containerLine.setVisibility(View.GONE);
		}

	}

	@Override
	public int getItemCount() {
		// A null list and an empty list both report zero rows.
		return teachers == null || teachers.isEmpty() ? 0 : teachers.size();
	}
}
