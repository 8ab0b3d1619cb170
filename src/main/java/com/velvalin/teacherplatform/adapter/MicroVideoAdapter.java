/*
 * Lists micro-video entries, each showing a cover image, a title and a publish count. A tap on the
 * add button reports the row position to an optional listener, which the host sets through
 * setListener. A tap anywhere else on the row packs the video's title, URL, image and id into a
 * BaseVDBean. It then opens the full-screen player through BaseFullScreenVDActivity.Launcher. The
 * adapter stores no selection or other state between binds.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseFullScreenVDActivity;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.MainPageMicroVideoInfo;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.StringUtils;

import java.util.List;

public class MicroVideoAdapter extends RecyclerView.Adapter {
    private List<MainPageMicroVideoInfo> videos;
    private Context context;
    private com.lidroid.xutils.BitmapUtils imageLoader;
    /**
     * Stays null until setListener is called, and add-button taps do nothing while it is null.
     */
    public OnItemClickListener listener;

    public MicroVideoAdapter(Context context, List<MainPageMicroVideoInfo> videos) {
        this.context = context;
        this.videos = videos;
        imageLoader = BitmapHelper.createBitmapConfig(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row takes its size from the layout's own defaults.
        View view = View.inflate(context, R.layout.item_course_factory_activity_public_class, null);
        MicroVideoViewHolder holder = new MicroVideoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MicroVideoViewHolder viewHolder = (MicroVideoViewHolder) holder;
        final MainPageMicroVideoInfo info = videos.get(position);
        // An empty or null title is shown as blank, which also clears text left over from a
        // recycled row.
        viewHolder.titleText.setText(TextUtils.isEmpty(info.title) ? "" : info.title);
        viewHolder.publicNumText.setText("发布数：" + info.publishCount);
        viewHolder.picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The stored picture path goes through toAbsoluteUrl before loading. The placeholder image
        // is shown until the load completes.
        imageLoader.display(viewHolder.picView, StringUtils.toAbsoluteUrl(info.videoPic),
                BitmapHelper.createBitmapUtils(this.context, R.mipmap.tspackage_3x));
        // The listener captures this bind's position and forwards it to the host, which must map
        // it back to the list itself.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The player data is built fresh on each tap from the "real" getters, not from the
                // raw fields used for the row's text.
                BaseFullScreenVDActivity.Launcher launcher = new BaseFullScreenVDActivity.Launcher();
                BaseVDBean vdBean = new BaseVDBean();
                vdBean.setTitile(info.getRealTitle());
                vdBean.setVideoUrl(info.getRealUrl());
                // The save time is the moment of the tap, in milliseconds since the epoch.
                vdBean.setSaveTime(System.currentTimeMillis());
                vdBean.setImgUrl(info.getRealPicUrl());
                vdBean.setVideoId(info.id);
                // Playback data always starts with position 0.
                vdBean.setPosition(0);
                launcher.launch(context, vdBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        return videos != null ? videos.size() : 0;
    }

    class MicroVideoViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        TextView titleText;
        TextView publicNumText;
        TextView addButton;

        public MicroVideoViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_video_pic);
            titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
            publicNumText = (TextView) itemView.findViewById(R.id.tv_video_public_num);
            addButton = (TextView) itemView.findViewById(R.id.tv_video_public_add);
        }
    }

    /**
     * Implemented by the host to learn which row's add button was tapped.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
