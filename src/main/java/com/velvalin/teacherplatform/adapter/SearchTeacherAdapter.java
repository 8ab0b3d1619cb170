/*
 * Shows teacher search results in search_teacher_item rows, limited to the first four unless
 * expanded is true. A tap builds a BaseVDBean from the teacher's first video and launches
 * SearchTeacherClassVDActivity with the teacher and that bean. It then passes code 1 and the fmid
 * to the optional listener. clearTeachers empties the list in place, resets expanded and redraws.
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

import java.util.List;

public class SearchTeacherAdapter extends RecyclerView.Adapter {

	/**
	 * Public, and setting it does not redraw anything, so whoever changes it must also call
	 * notifyDataSetChanged.
	 */
	public boolean expanded = false;
	protected Context context;
	public List<HotSearchBean.HotTeacherListBean> teachers;
	/**
	 * Null unless the three-argument constructor is used; checked before each call.
	 */
	public com.velvalin.teacherplatform.callback.ErrorCallback listener;
	
	public SearchTeacherAdapter(Context context, List<HotSearchBean.HotTeacherListBean> teachers) {
		this.context = context;
		this.teachers = teachers;
		imageLoader = BitmapHelper.createBitmapConfig(context);
	}

	public SearchTeacherAdapter(Context context, List<HotSearchBean.HotTeacherListBean> teachers, com.velvalin.teacherplatform.callback.ErrorCallback listener) {
		this.context = context;
		this.teachers = teachers;
		imageLoader = BitmapHelper.createBitmapConfig(context);
		this.listener = listener;
	}
	
	private com.lidroid.xutils.BitmapUtils imageLoader;

	class SearchTeacherViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		TextView nameText;
		TextView subjectText;
		TextView ranksText;
		TextView schoolText;
		TextView studentCountText;
		TextView classCountText;
		ImageView certifiedIcon;
		ImageView teacherImage;

		public SearchTeacherViewHolder(View itemView) {
			super(itemView);

			this.itemView = itemView;

			subjectText = (TextView) itemView.findViewById(R.id.teacher_subject);
			nameText = (TextView) itemView.findViewById(R.id.teacher_name);
			ranksText = (TextView) itemView.findViewById(R.id.teacher_ranks);
			schoolText = (TextView) itemView.findViewById(R.id.teacher_school);
			classCountText = (TextView) itemView.findViewById(R.id.class_number);
			studentCountText = (TextView) itemView.findViewById(R.id.student_number);
			certifiedIcon = (ImageView) itemView.findViewById(R.id.isV);
			teacherImage = (ImageView) itemView.findViewById(R.id.imageView_teacherImage);
		}

	}
	
	public void clearTeachers(){
		// Empties the caller's own list, then collapses so the next results start at four rows.
		teachers.clear();
		expanded = false;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = View.inflate(context, R.layout.search_teacher_item, null);

		return new SearchTeacherViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// The cast holds because onCreateViewHolder only ever creates SearchTeacherViewHolder.
		SearchTeacherViewHolder viewHolder = (SearchTeacherViewHolder) holder;

		final HotSearchBean.HotTeacherListBean bean = teachers.get(position);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BaseVDActivity.ActivityLauncher launcher = new BaseVDActivity.ActivityLauncher<>();
				// Looked up again at click time, using the position captured at bind.
				HotSearchBean.HotTeacherListBean hotTeacher = teachers.get(position);
				BaseVDBean vd = new BaseVDBean();
				// The bean starts at playback position 0, takes the current time as its save time,
				// and has its counts set to zero below.
				vd.setPosition(0L);
				vd.setTitile(hotTeacher.getFirstVideoName());
				vd.setSaveTime(System.currentTimeMillis());
				vd.setImgUrl(hotTeacher.getFirstVideoPic());
				vd.setVideoUrl(hotTeacher.getFirstVideoUrl());
				vd.setVdtype(hotTeacher.isVcr()?1:2); // VCR
				vd.setReprintCount(0);
				vd.setPublishCount(0);
				// The numeric fmid and first video id are stored as strings.
				vd.setExtraId(String.valueOf(hotTeacher.getFmid()));
				vd.setVideoId(String.valueOf(hotTeacher.getFirstVideoId()));

				launcher.startWithData(context, SearchTeacherClassVDActivity.class,
						hotTeacher, vd);
				if(listener != null){
					// Reported only after the launch has been requested.
					listener.onError(1, String.valueOf(hotTeacher.getFmid()));
				}
			}
		});

		viewHolder.subjectText.setText(bean.getSubjectName());
		viewHolder.nameText.setText(bean.getTeacherName());
		viewHolder.ranksText.setText(bean.getTechnicalName());
		viewHolder.schoolText.setText(bean.getSchoolName());
		// Appending "" makes the count text rather than a resource id.
		viewHolder.studentCountText.setText(bean.getStudentNum() + "");
		viewHolder.classCountText.setText(bean.getVideoNum() + "");

		viewHolder.certifiedIcon.setImageResource(bean.getCertification() ? R.mipmap.big_v
				: R.mipmap.big_no_v);

		// This adapter falls back to the teacher_head_default config instead of the main page
		// portrait.
		imageLoader.display(viewHolder.teacherImage, bean.getTeacherPic(), BitmapHelper
				.createBitmapUtils(context, R.mipmap.teacher_head_default));

	}

	@Override
	public int getItemCount() {
		// When collapsed, 10 teachers give 4 rows and 3 teachers give 3; when expanded, every
		// teacher is shown. The list must be non-null.
		return expanded ? teachers.size() : teachers.size() > 4 ? 4 : teachers.size();
	}

}
