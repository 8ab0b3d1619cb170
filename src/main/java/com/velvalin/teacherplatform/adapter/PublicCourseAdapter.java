/*
 * Shows public-course videos in a RecyclerView as cards with a cover, a title and reprint and
 * publish counts. Tapping a card logs an analytics event and opens the micro-class video screen.
 * The tap packs the tapped video's fields into a BaseVDBean and stores the whole video list as
 * JSON in its extra data. Two dialog helpers sit beside the binding. One shows a fixed info layout
 * with a confirm button, and the other picks its text and button action from the stored auth
 * status and info-completion flag.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.activity.MicroClassVDActivity;
import com.velvalin.teacherplatform.activity.RegisterMyInfomationActivity;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.MainPageMicroVideoInfo;
import com.velvalin.teacherplatform.model.PublicClassListBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PublicCourseAdapter extends RecyclerView.Adapter {
    private List<MainPageMicroVideoInfo> videos;
    private Context context;
    /**
     * Built once in the constructor and shared by every bind.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Set by showAuthStatusDialog; the button handler reads this field when clicked, which is
     * after create has assigned it.
     */
    private AlertDialog dialog;

    public PublicCourseAdapter(Context context, List<MainPageMicroVideoInfo> videos) {
        this.context = context;
        this.videos = videos;
        this.bitmapUtils = BitmapHelper.createBitmapConfig(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item layout's own root layout params are not resolved
        // against the RecyclerView.
        View view = View.inflate(context, R.layout.item_course_factory_public_class, null);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        final MainPageMicroVideoInfo videoInfo = videos.get(position);
        // A null or empty title is shown as an empty string.
        videoViewHolder.titleView.setText(TextUtils.isEmpty(videoInfo.getRealTitle()) ? "" : videoInfo.getRealTitle());
        videoViewHolder.transferNumView.setText("转载数：" + videoInfo.reshipCount);
        videoViewHolder.publicNumView.setText("发布数：" + videoInfo.publishCount);
        videoViewHolder.picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bitmapUtils.display(videoViewHolder.picView, videoInfo.getRealPicUrl(), BitmapHelper.createBitmapUtils(context, R.mipmap.tspackage_3x));
        // A fresh listener is set on every bind, replacing the one on a recycled holder, so a tap
        // always uses the videoInfo captured for the row now shown.
        videoViewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "kgch_kchb_click");
                // Logs the stored authorize value, or -2 when the key is missing.
                LogUtils.log("dev=PublicCourseRecyclerViewAdapter=" + PreferenceUtils.getInt(context, "key_authorize", -2));
                BaseVDBean vdBean = new BaseVDBean();
                PublicClassListBean extendData = new PublicClassListBean();
                // The list is referenced here and serialized below at tap time, so the JSON holds
                // the list's contents at the moment of the tap.
                extendData.videoList = videos;
                vdBean.setExtraId(String.valueOf(videoInfo.specialId));
                vdBean.setSaveTime(System.currentTimeMillis());
                vdBean.setVdtype(2);
                vdBean.setReprintCount(videoInfo.reshipCount);
                vdBean.setPublishCount(videoInfo.publishCount);
                vdBean.setImgUrl(videoInfo.getRealPicUrl());
                vdBean.setTitile(videoInfo.getRealTitle());
                vdBean.setPosition(0);
                vdBean.setVideoId(String.valueOf(videoInfo.id));
                vdBean.setVideoUrl(videoInfo.getRealUrl());
                Gson gson = new Gson();
                vdBean.setExtraData(gson.toJson(extendData));
                BaseVDActivity.ActivityLauncher launcher = new BaseVDActivity.ActivityLauncher();
                launcher.startWithData(context, MicroClassVDActivity.class, videoInfo, vdBean);
            }
        });
    }


    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }


    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        ImageView playView;
        LinearLayout containerLayout;
        TextView titleView;
        TextView transferNumView;
        TextView publicNumView;


        public VideoViewHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.iv_video_pic);
            playView = (ImageView) view.findViewById(R.id.iv_video_btn);
            titleView = (TextView) view.findViewById(R.id.tv_video_title);
            transferNumView = (TextView) view.findViewById(R.id.tv_video_transfer_num);
            publicNumView = (TextView) view.findViewById(R.id.tv_video_public_num);
            containerLayout = (LinearLayout) view.findViewById(R.id.ll_public_course_container);
        }
    }

    /**
     * Shows a dialog built from the given context rather than the adapter's. The positive button's
     * handler does nothing beyond AlertDialog's own dismiss-on-click, and this dialog is not
     * stored in the dialog field.
     */
    public void showAuthorizeDialog(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_athorize_status_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    public void showAuthStatusDialog() {
        // A missing status reads as 1; status 3 shows nothing.
        int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
        if (authStatus == 3) {
            //认证状态为3时不弹窗
        } else {
            boolean isComplete = PreferenceUtils.getBoolean("key_user_info_completion", false);
            View contentView = View.inflate(context, R.layout.dialog_user_auth_status, null);
            TextView titleView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
            TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_dialog_content);
            Button btnOk = (Button) contentView.findViewById(R.id.tv_dialog_ok);
            //资料未完善时提示去完善
            if ((!isComplete && authStatus == 1) || authStatus == 10) {
                contentTextView.setText(context.getResources().getString(R.string.activity_register_auth_uncomplete));
                btnOk.setText("去完善");
            }
            //如果正在审核
            if (authStatus == 2) {
                contentTextView.setText(context.getResources().getString(R.string.activity_register_auth_checking));
                btnOk.setText("知道了");
            }
            // authStatus and isComplete are captured by the anonymous listener, so they stay fixed
            // at the values read when the dialog was built.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (authStatus == 2) {
                        dismissDialog(dialog);
                    }
                    if ((!isComplete && authStatus == 1) || authStatus == 10) {
                        dismissDialog(dialog);
                        Intent intent = new Intent(context, RegisterMyInfomationActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(contentView);
            dialog = builder.create();
            // Taps outside the dialog do not close it, so the user must use the button; the back
            // key still follows the builder's default cancelable setting.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Accepts null or an already hidden dialog and does nothing in those cases.
     */
    public void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
