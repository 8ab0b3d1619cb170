/*
 * Lists course packages for the main page in a RecyclerView, each row with a cover, a name, a
 * lesson count and a recommendation count. Rows are built and filled by createVideoViewHolder and
 * bindVideoItem. Taps are passed by position to an optional OnItemClickListener that the caller
 * registers. Only the last row hides its top divider.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.MainPagePackageVideosInfo;
import com.velvalin.teacherplatform.util.StringUtils;

import java.util.ArrayList;

public class MainPagePackageAdapter extends RecyclerView.Adapter {
	
	public interface OnItemClickListener{
		void onItemClick(int position);
	}

	Context context;
	/**
	 * The empty default is replaced by the constructor argument; getItemCount calls size()
	 * directly, so a null argument throws.
	 */
	ArrayList<MainPagePackageVideosInfo> videos = new ArrayList<MainPagePackageVideosInfo>();
	com.lidroid.xutils.BitmapUtils bitmapUtils;

    private OnItemClickListener listener;

	public MainPagePackageAdapter(Context context, ArrayList<MainPagePackageVideosInfo> videos) {
		this.context = context;
		this.videos = videos;
		this.bitmapUtils = com.velvalin.teacherplatform.util.BitmapHelper.createBitmapConfig(context);
	}

	/**
	 * Takes a raw ArrayList and does not notify, so the caller must call a notify method before
	 * the new list is drawn.
	 */
	public void setVideos(ArrayList videos) {
		this.videos = videos;
	}


	@Override
	public int getItemCount() {
		return videos.size();
	}

	/**
	 * Passing null stops click reporting, because the click handler checks for null.
	 */
	public void setOnItemClickListener(MainPagePackageAdapter.OnItemClickListener itemclickListener){
		this.listener = itemclickListener;
	}

	class VideoViewHolder extends RecyclerView.ViewHolder {
		ImageView coverImage;
        TextView nameView, countView,recommendView;
        View dividerView;

        public VideoViewHolder(View view) {
			super(view);

            coverImage = (ImageView) view.findViewById(R.id.course_image);
            nameView = (TextView) view.findViewById(R.id.course_name);
            countView = (TextView) view.findViewById(R.id.course_count);
            recommendView = (TextView) view.findViewById(R.id.coursee_recommend);
            dividerView = view.findViewById(R.id.top_splite_line);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createVideoViewHolder(parent, viewType);
	}

	public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_tscourse, null);
        VideoViewHolder viewHolder = new VideoViewHolder(view);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindVideoItem((VideoViewHolder) holder, position);
    }
	public void bindVideoItem(final VideoViewHolder holder, final int position) {
        final MainPagePackageVideosInfo info = videos.get(position);

        // With 3 videos, row 2 hides the divider and rows 0 and 1 show it; the else branch
        // restores the divider on recycled rows.
        if (position == videos.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // Reports the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (listener!=null){
					listener.onItemClick(position);
				}
            }
        });
		// CENTER_CROP fills the view and crops overflow, and the image URL goes through
		// StringUtils.toAbsoluteUrl before loading.
		holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bitmapUtils.display(holder.coverImage,
                StringUtils.toAbsoluteUrl(info.imgUrl),
                com.velvalin.teacherplatform.util.BitmapHelper.createBitmapUtils(this.context, R.mipmap.tspackage_3x));
        holder.countView.setText("课时数:" + info.num);
        holder.nameView.setText(info.name);
        holder.recommendView.setText("推荐数:"+info.recommedNum);
    }
}
