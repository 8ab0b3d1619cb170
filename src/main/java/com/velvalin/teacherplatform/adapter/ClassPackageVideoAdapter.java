/*
 * Binds a package's video list into rows whose title color and icon mark the one selected video,
 * and lets a tap move that selection. A tap first reports the chosen video and its index to the
 * hosting context, which must implement BaseVDActivity.ItemChangeListener, then stores the new
 * index and redraws the rows. The adapter also carries two dialog helpers: a plain info dialog,
 * and an auth status prompt driven by values read from PreferenceUtils, whose button either closes
 * it or opens RegisterMyInfomationActivity.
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

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.activity.RegisterMyInfomationActivity;
import com.velvalin.teacherplatform.model.ClassPackageVdBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 课程包视屏目录
 */
public class ClassPackageVideoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ClassPackageVdBean.VideoListBean> videoList;
    private BitmapUtils bitmapUtils;
    /**
     * Index of the highlighted row; it starts at 0, so the first video is marked before any tap,
     * and it is not checked against the list size.
     */
    int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds every row rather than only the old and new ones, because the previous index is not
     * kept; e.g. moving from 0 to 3 redraws row 0 in grey and row 3 in blue.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public ClassPackageVideoAdapter(Context context, List<ClassPackageVdBean.VideoListBean> videoList) {
        this.context = context;       //初始化参数
        this.videoList = videoList;
        this.bitmapUtils = BitmapHelper.createBitmapConfig(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.adapter_class_package_vd_item,null);
        RecyclerView.ViewHolder holder = new VideoItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        VideoItemViewHolder itemViewHolder = (VideoItemViewHolder) viewHolder;
        final ClassPackageVdBean.VideoListBean videoListBean = videoList.get(position);
        itemViewHolder.titleText.setText(TextUtils.isEmpty(videoListBean.getTitle()) ? "" : videoListBean.getTitle());

        // Both branches set the color and the icon, because holders are recycled and would
        // otherwise keep the highlight of the row they showed before.
        if(position == selectedPosition){
            itemViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.color_2980ed));
            itemViewHolder.coverImage.setImageResource(R.mipmap.class_package_play);
        }else{
            itemViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.color_666666));
            itemViewHolder.coverImage.setImageResource(R.mipmap.class_package_normal);
        }
        // The listener is set again on each bind, so the captured position is the one this row was
        // last bound with.
        itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseVDActivity.ItemChangeListener)context).onItemChanged(videoList.get(position),position);
                // The host is told before the index changes, so during onItemChanged
                // getSelectedPosition still returns the previous selection.
                setSelectedPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList != null ? videoList.size() : 0;
    }

    /**
     * Looks up the three row views once per inflated row so binding does not search the layout
     * again.
     */
    class VideoItemViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView titleText;
        LinearLayout container;

        public VideoItemViewHolder(View convertView) {
            super(convertView);
            coverImage = (ImageView) convertView.findViewById(R.id.img);
            titleText = (TextView) convertView.findViewById(R.id.title);
            container = (LinearLayout) convertView.findViewById(R.id.ll);
        }
    }

    /**
     * 无权限弹窗
     */
    public void showInfoDialog(Context context) {
        // The empty listener is enough to close the dialog, since an AlertDialog button dismisses
        // it once pressed.
        View viewyes = View.inflate(context, R.layout.dialog_athorize_status_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(viewyes);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
           @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }
    private AlertDialog authDialog;

    // 认证状态提示
    public void showAuthStatusDialog() {
        // An unset status reads as 1; 3 is the only value for which no dialog is shown.
        final int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
        // 判断认证通过
        if (authStatus != 3) {
            final boolean isUserInfoCompletion = PreferenceUtils.getBoolean("key_user_info_completion", false);
            View viewNo = View.inflate(context, R.layout.dialog_user_auth_status, null);
            TextView title = (TextView) viewNo.findViewById(R.id.tv_dialog_title);
            TextView content = (TextView) viewNo.findViewById(R.id.tv_dialog_content);
            Button btnYes = (Button) viewNo.findViewById(R.id.tv_dialog_ok);
            // Status 10, or status 1 with incomplete user info, asks the user to complete the
            // profile; status 2 reports the review in progress. Any other status, e.g. 1 with
            // complete info, keeps the layout's own text and button label.
            if ((!isUserInfoCompletion && authStatus == 1) || authStatus == 10) {
                content.setText(context.getResources().getString(R.string.activity_register_auth_uncomplete));
                btnYes.setText("去完善");
            }
            if (authStatus == 2) {
                content.setText(context.getResources().getString(R.string.activity_register_auth_checking));
                btnYes.setText("知道了");
            }
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every path ends in dismissDialog, and for status 2 the second call does
                    // nothing because dismissDialog checks isShowing; only the completion case
                    // also starts RegisterMyInfomationActivity.
                    if (authStatus == 2) {
                        dismissDialog(authDialog);
                    }
                    if ((!isUserInfoCompletion && authStatus == 1) || authStatus == 10) {
                        dismissDialog(authDialog);
                        Intent intent = new Intent(context, RegisterMyInfomationActivity.class);
                        context.startActivity(intent);
                    } else {
                        dismissDialog(authDialog);
                    }
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setView(viewNo);
            // The dialog is stored in authDialog before it is shown so the button listener, which
            // reads the field on click, can close it; touching outside leaves it open.
            authDialog = builder.create();
            authDialog.setCanceledOnTouchOutside(false);
            authDialog.show();

        }
    }
    //  关闭弹窗
    public void dismissDialog(AlertDialog dialog) {
        // Ignores a null or already hidden dialog, so callers may call it more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
