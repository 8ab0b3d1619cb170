/*
 * Full-screen player that fills the base class's videoData from the "videoinfo" extra.
 */
package com.velvalin.teacherplatform.activity;

import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.VideoEntity;
import com.velvalin.teacherplatform.util.StringUtils;

/**
 * 全屏播放单个视频(微课、课程工厂、课程详情),启动时传入"videoinfo"(VideoEntity)
 */
public class VideoViewPlayingActivity extends BaseFullScreenVDActivity {

    /**
     * 把"videoinfo"转成基类播放的BaseVDBean,从头播放
     */
    @Override
    protected void getIntentData() {
        VideoEntity video = (VideoEntity) getIntent().getSerializableExtra("videoinfo");
        // Without the extra, videoData is left unchanged.
        if (video != null) {
            BaseVDBean bean = new BaseVDBean();
            // 课程工厂和课程详情传来的地址去掉了"http://"和".flv"，播放前补回
            String url = video.getUrl();
            bean.setVideoUrl(StringUtils.isEmptyOrNull(url) || url.contains("://") ? url : "http://" + url + ".flv");
            bean.setTitile(video.getmCourseName());
            bean.setVideoId(video.getId());
            bean.setExtraId(video.getmTeacherId());
            bean.setPosition(0);
            videoData = bean;
        }
    }
}
