/*
 * Lists public-class videos in a RecyclerView and marks one row as the one playing. Each bound row
 * shows a title, repost and publish counts and a cover image. The playing row gets the playing
 * background and a visible playing icon. A tap reports the video and position to the hosting
 * activity, which must implement BaseVDActivity.ItemChangeListener. The tap then moves the playing
 * mark through setPlayingPosition, which redraws only the old and new rows.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.model.MainPageMicroVideoInfo;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课列表
 */
public class PublicClassAdapter2 extends RecyclerView.Adapter {
    Context context;
    List<MainPageMicroVideoInfo> videos = new ArrayList<>();
    BitmapUtils bitmapUtils;
    /**
     * Defaults to 0, so the first row is shown as playing until setPlayingPosition is called.
     */
    int playingPosition;
    public PublicClassAdapter2(Context context, List<MainPageMicroVideoInfo> videos) {
            this.context = context;
            this.videos = videos;

        //初始化图片加载器
        this.bitmapUtils = BitmapHelper.createBitmapConfig(this.context);
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        // The old value is saved before it is overwritten so that both rows rebind; moving from 2
        // to 5 notifies rows 2 and 5. Choosing the same row notifies it twice.
        final int tempPlayingPostition = this.playingPosition;
        this.playingPosition = playingPosition;
        notifyItemChanged(tempPlayingPostition);
        notifyItemChanged(playingPosition);
    }

    /**
     * Replaces the list without notifying, so rows refresh only on a later notify or rebind.
     */
    public void setVideos(ArrayList videos) {
        this.videos = videos;
    }

    /**
     * 创建视图 ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //将布局变成View对象，方便之后传进ViewHolder里
        View view = View.inflate(context, R.layout.item_vd_public_class, null);
        return new PublicClassViewHolder(view);
    }

    /**
     * 填充视图，绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PublicClassViewHolder publicClassViewHolder = (PublicClassViewHolder) holder;
        // Reads the row's video from the list each bind; both counts are appended raw, so a
        // reshipCount of 12 shows "转载数：12".
        final MainPageMicroVideoInfo video = videos.get(position);
        publicClassViewHolder.titleText.setText(TextUtils.isEmpty(video.getRealTitle()) ? "" : video.getRealTitle());
        publicClassViewHolder.transferNumText.setText("转载数："+video.reshipCount);
        publicClassViewHolder.publicNumText.setText("发布数："+video.publishCount);

        publicClassViewHolder.videoPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bitmapUtils.display(publicClassViewHolder.videoPic, StringUtils.toAbsoluteUrl(video.getRealPicUrl()), BitmapHelper.createBitmapUtils(this.context, R.mipmap.tspackage_3x));
        //判断当前位置是否是选中的位置
        if(playingPosition == position){
            // Both branches set the background and icon visibility, so a recycled row that was
            // playing is reset when it shows another video.
            publicClassViewHolder.imageLayout.setBackgroundResource(R.drawable.bg_class_playing);
            publicClassViewHolder.playingPic.setVisibility(View.VISIBLE);
        }else {
            publicClassViewHolder.imageLayout.setBackgroundResource(R.drawable.bg_image_storke);
            publicClassViewHolder.playingPic.setVisibility(View.GONE);
        }
       // The listener captures this bind's position and video; the activity is told first, then
       // the highlight moves and the two affected rows redraw.
       publicClassViewHolder.publicContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseVDActivity.ItemChangeListener)context).onItemChanged(video , position);
                setPlayingPosition(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields 0 rows instead of an exception.
        if (videos != null) {
            return videos.size();
        }
        return 0;
    }

    class PublicClassViewHolder extends RecyclerView.ViewHolder {
        ImageView videoPic;
        ImageView playingPic;
        TextView titleText ;
        TextView transferNumText;
        TextView publicNumText ;
        LinearLayout publicContainer;
        RelativeLayout imageLayout;
        /**
         * All child views are looked up once, when the row is created.
         */
        public PublicClassViewHolder(View view) {
            super(view);
            videoPic = (ImageView) view.findViewById(R.id.iv_video_pic);
            playingPic = (ImageView)view.findViewById(R.id.iv_video_playing_pic);
            titleText = (TextView) view.findViewById(R.id.tv_video_title) ;
            transferNumText = (TextView) view.findViewById(R.id.tv_video_transfer_num);
            publicNumText = (TextView) view.findViewById(R.id.tv_video_public_num) ;
            publicContainer = (LinearLayout)view.findViewById(R.id.ll_public_course_container);
            imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
        }
    }
}
