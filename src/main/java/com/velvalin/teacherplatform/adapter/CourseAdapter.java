/*
 * Shows BaseVDBean items in a RecyclerView, one row per bean with a cover image and title from
 * item_jpcourse. Tapping a row passes that same bean to
 * BaseVDActivity.ActivityLauncher.startByType. The constructor builds one image loader that every
 * bind reuses. The list is held by reference, so the caller must notify the adapter after changing
 * it.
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

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter {
	
	private Context context;
	private com.lidroid.xutils.BitmapUtils imageLoader;
	
	private List<BaseVDBean> courses;
	
	public CourseAdapter(Context context, List<BaseVDBean> courses) {
		this.context = context;
		this.courses = courses;
		// Built once here and shared by every row, so all image loads use the same loader
		// configuration.
		imageLoader = BitmapHelper.createBitmapConfig(context);
	}
	
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		// viewType is passed as the second argument, which createCourseViewHolder calls position
		// and never reads.
		return createCourseViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		
		bindCourse((CourseViewHolder) holder, position);
		
	}

	public CourseViewHolder createCourseViewHolder(ViewGroup viewGroup, int position) {
		// Inflating with a null parent means the inflater does not apply the layout params of the
		// XML root.
		View view = View.inflate(context, R.layout.item_jpcourse,  null);
		return new CourseViewHolder(view);
	}

	public void bindCourse(CourseViewHolder holder, int position) {
		// The row's content and its click target both come from the bean at this position at bind
		// time.
		final BaseVDBean bean = courses.get(position);
		holder.title.setText(bean.getTitile());
		String url = bean.getImgUrl();
		holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The third argument is a per-call display config built from the jpcourse_3x mipmap.
		imageLoader.display(holder.cover, url, BitmapHelper.createBitmapUtils(context, R.mipmap.jpcourse_3x));
		
		bean.getVdtype();
		
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new BaseVDActivity.ActivityLauncher<>().startByType(context, bean);
				
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows instead of throwing.
		return courses == null ? 0 : courses.size();
	}
	
	class CourseViewHolder extends RecyclerView.ViewHolder {
		ImageView cover;
		TextView title;
		LinearLayout container;
		
		public CourseViewHolder(View itemView) {
			super(itemView);
			
			cover = (ImageView) itemView.findViewById(R.id.course_image);
			title = (TextView) itemView.findViewById(R.id.course_name);
			container = (LinearLayout) itemView.findViewById(R.id.content_layout);
		}
		
	}

}
