/*
 * Lists public videos, each showing a cover, a name and a publish count, with exactly one row
 * marked as selected. A tap on a row first tells the hosting context which video was chosen, then
 * moves the highlight. setSelectedPosition rebinds only the old and new rows. The same class also
 * provides two dialogs. One shows fixed authorization info; the other is driven by the saved auth
 * status and profile-completion flag, and can send the user to the registration-info screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.activity.RegisterMyInfomationActivity;
import com.velvalin.teacherplatform.model.TeacherVDListBean.ResultBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;

import java.util.List;

public class PublicVideoAdapter extends RecyclerView.Adapter {
    private List<ResultBean> videos;
    private Context context;
    private com.lidroid.xutils.BitmapUtils imageLoader;
    /**
     * Starts at 0 (the int default), so the first row is highlighted until something else is
     * selected.
     */
    int selectedPosition;
    /**
     * Holds the auth dialog most recently shown, so its button handler can close it.
     */
    private AlertDialog currentDialog;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds only the two rows involved. Moving from 2 to 5 refreshes rows 2 and 5; picking the
     * same row refreshes it twice with no visible change.
     */
    public void setSelectedPosition(int selectedPosition) {
        int pre = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(pre);
        notifyItemChanged(selectedPosition);
    }

    public PublicVideoAdapter(Context context, List<ResultBean> videos) {
        this.context = context;
        this.videos = videos;
        imageLoader = BitmapHelper.createBitmapConfig(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_vd_public_class, null);
        PublicVideoViewHolder holder = new PublicVideoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PublicVideoViewHolder viewHolder = (PublicVideoViewHolder) holder;
        final ResultBean video = videos.get(position);
        viewHolder.titleText.setText(TextUtils.isEmpty(video.getName()) ? "" : video.getName());
        // A null or empty count is shown as an empty value after the label.
        String tran = StringUtils.isEmptyOrNull(video.getPublishCount()) ? "" : video.getPublishCount();
        viewHolder.transferNumText.setText("发布数：" + tran);
        viewHolder.transferNumText.setVisibility(View.VISIBLE);
        // INVISIBLE hides the second count but keeps its space, so the layout does not shift.
        viewHolder.publicNumText.setVisibility(View.INVISIBLE);
        viewHolder.picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.display(viewHolder.picView, StringUtils.toAbsoluteUrl(video.getPic()),
                BitmapHelper.createBitmapUtils(this.context, R.mipmap.tspackage_3x));
        // Both branches always set the background and playing marker, so a recycled row never
        // keeps a highlight from another position.
        if (selectedPosition == position) {
            viewHolder.imageLayout.setBackgroundResource(R.drawable.bg_class_playing);
            viewHolder.playingPicView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageLayout.setBackgroundResource(R.drawable.bg_image_storke);
            viewHolder.playingPicView.setVisibility(View.GONE);
        }
        // The click is on the inner container, not itemView.
        viewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((BaseVDActivity.ItemChangeListener) context).onItemChanged(video, position);
                setSelectedPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    class PublicVideoViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        ImageView playingPicView;
        TextView titleText;
        TextView transferNumText;
        TextView publicNumText;
        LinearLayout containerLayout;
        RelativeLayout imageLayout;

        public PublicVideoViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_video_pic);
            playingPicView = (ImageView) itemView.findViewById(R.id.iv_video_playing_pic);
            titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
            transferNumText = (TextView) itemView.findViewById(R.id.tv_video_transfer_num);
            publicNumText = (TextView) itemView.findViewById(R.id.tv_video_public_num);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_public_course_container);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_layout);
        }
    }

    /**
     *
     * 授权状态提示
     */
    public void showInfoDialog(Context context) {
        // Uses the given context, not the adapter's. The empty handler adds no work, and the
        // button still closes the dialog as AlertDialog buttons do.
        View view = View.inflate(context, R.layout.dialog_athorize_status_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * 显示真实信息授权的dialog
     */
    public void showAuthStatusDialog() {
        // A missing preference counts as status 1, and a missing completion flag as false.
        final int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
        if (authStatus == 3) {// 通过了认证
            return;
        }
        final boolean completed = PreferenceUtils.getBoolean("key_user_info_completion", false);

        View view = View.inflate(this.context, R.layout.dialog_user_auth_status, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView contentView = (TextView) view.findViewById(R.id.tv_dialog_content);
        Button okButton = (Button) view.findViewById(R.id.tv_dialog_ok);
        // Statuses 1 (with an incomplete profile) and 10 share the completion prompt. Status 2
        // gets the under-review text. Any other status that reaches this point keeps the layout's
        // own text, and its button does nothing.
        if ((!completed && authStatus == 1) || authStatus == 10) {//未完善信息
            contentView.setText(this.context.getResources().getString(R.string.activity_register_auth_uncomplete));
            okButton.setText("去完善");
        }
        if (authStatus == 2) {//审核中
            contentView.setText(this.context.getResources().getString(R.string.activity_register_auth_checking));
            okButton.setText("知道了");
        }
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Status 2 just closes the dialog. The completion case closes it and then opens
                // the registration-info screen.
                if (authStatus == 2) {
                    dismissDialog(currentDialog);
                }
                if ((!completed && authStatus == 1) || authStatus == 10) {
                    dismissDialog(currentDialog);
                    // The activity is started from the adapter's context. If that context is not
                    // an Activity, Android requires FLAG_ACTIVITY_NEW_TASK on the intent.
                    Intent intent = new Intent(context, RegisterMyInfomationActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(view);
        // Stored before show, so the click handler, which reads the field when clicked, finds this
        // dialog.
        currentDialog = builder.create();
        // Touches outside do not close it; only the button or Back does.
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.show();
    }
    /**
     * Does nothing for a null dialog or one that is not showing, so it can be called at any time.
     */
    public void dismissDialog(AlertDialog dialog){
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
