/*
 * Lists public-class videos in a RecyclerView and marks the selected row as playing with a
 * highlighted frame and an icon. Tapping a row first calls the host context through
 * BaseVDActivity.ItemChangeListener, then moves the selection, which rebinds only the old and new
 * rows. The adapter also builds two dialogs from its context: a plain authorization info dialog,
 * and an authorization status dialog driven by values in PreferenceUtils. The status dialog's
 * action button can open RegisterMyInfomationActivity. That dialog is kept in a field so its own
 * button can dismiss it.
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
import com.velvalin.teacherplatform.model.PublicClassVDListBean;
import com.velvalin.teacherplatform.util.StringUtils;

import java.util.List;

public class PublicClassAdapter extends RecyclerView.Adapter {

    private Context context;
    private com.lidroid.xutils.BitmapUtils bitmapUtils;
    private List<PublicClassVDListBean.ClassInfo> classes;
    /**
     * Index of the playing row; as an int field it starts at 0, so the first row is highlighted
     * until it is set. A negative value marks no row, because binding checks for >= 0.
     */
    int selectedPosition;
    private android.support.v7.app.AlertDialog dialog;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Rebinds only the old and new rows, so moving from 2 to 5 redraws rows 2 and 5.
        int former = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(former);
        notifyItemChanged(selectedPosition);
    }

    public PublicClassAdapter(Context context, List<PublicClassVDListBean.ClassInfo> classes) {
        this.context = context;
        this.classes = classes;
        this.bitmapUtils = com.velvalin.teacherplatform.util.BitmapHelper.createBitmapConfig(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params on the XML root are not applied.
        View view = View.inflate(context, R.layout.item_vd_public_class, null);
        PublicClassViewHolder viewHolder = new PublicClassViewHolder(view);

        return viewHolder;
    }

    class PublicClassViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView playCountView;
        TextView publishCountView;
        ImageView coverImage;
        ImageView playingIcon;
        LinearLayout containerLayout;
        RelativeLayout imageLayout;

        public PublicClassViewHolder(View itemView) {
            super(itemView);

            coverImage = (ImageView) itemView.findViewById(R.id.iv_video_pic);
            playingIcon = (ImageView)itemView.findViewById(R.id.iv_video_playing_pic);
            titleView = (TextView) itemView.findViewById(R.id.tv_video_title);
            playCountView = (TextView) itemView.findViewById(R.id.tv_video_transfer_num);
            publishCountView = (TextView) itemView.findViewById(R.id.tv_video_public_num);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_public_course_container);
            imageLayout=(RelativeLayout)itemView.findViewById(R.id.image_layout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PublicClassViewHolder viewHolder = (PublicClassViewHolder) holder;
        final PublicClassVDListBean.ClassInfo classInfo = classes.get(position);
        // A null or empty title shows as an empty string; the next two labels read "plays" and
        // "published".
        viewHolder.titleView.setText(TextUtils.isEmpty(classInfo.getTitle()) ? "" : classInfo.getTitle());
        viewHolder.playCountView.setText("播放数：" + classInfo.getPlayCount());
        viewHolder.publishCountView.setText("发布数：" + classInfo.getPublishCount());

        this.bitmapUtils.display(viewHolder.coverImage, StringUtils.toAbsoluteUrl(classInfo.getVideoPic()),
                com.velvalin.teacherplatform.util.BitmapHelper.createBitmapUtils(this.context, R.mipmap.tspackage_3x));
        // Both branches set the frame and the icon, so a recycled row never keeps the playing look
        // of its previous item.
        if (selectedPosition >= 0 && selectedPosition == position) {
            viewHolder.imageLayout.setBackgroundResource(R.drawable.bg_class_playing);
            viewHolder.playingIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageLayout.setBackgroundResource(R.drawable.bg_image_storke);
            viewHolder.playingIcon.setVisibility(View.GONE);
        }
        // The context must implement BaseVDActivity.ItemChangeListener or the cast throws
        // ClassCastException. The host hears about the change before the highlight moves.
        viewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseVDActivity.ItemChangeListener) PublicClassAdapter.this.context).onItemChanged(classInfo, position);

                // Reached only after the host callback returns, so a callback that throws leaves
                // the highlight unchanged.
                setSelectedPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return classes != null ? classes.size() : 0;
    }

    /**
     * A one-button info dialog inflated from dialog_athorize_status_info; the "确定" (OK) listener
     * is empty, so the button only closes the dialog through AlertDialog's default behaviour. This
     * dialog is not stored in the dialog field.
     */
    public void showAuthorizeDialog(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_athorize_status_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    public void showAuthStatusDialog() {
        // The auth status comes from preferences and defaults to 1, and status 3 shows no dialog.
        final int authStatus = com.velvalin.teacherplatform.util.PreferenceUtils.getInt("key_type_auth_status", 1);

        if (authStatus != 3) {
            // The profile-completion flag defaults to false when it was never stored.
            final boolean completed = com.velvalin.teacherplatform.util.PreferenceUtils.getBoolean("key_user_info_completion", false);

            View contentView = View.inflate(context, R.layout.dialog_user_auth_status, null);
            TextView title = (TextView) contentView.findViewById(R.id.tv_dialog_title);
            TextView content = (TextView) contentView.findViewById(R.id.tv_dialog_content);
            Button okBtn = (Button) contentView.findViewById(R.id.tv_dialog_ok);

            // Status 10, or status 1 with an incomplete profile, shows the "incomplete" text with
            // "去完善" (complete it), and status 2 shows the "checking" text with "知道了" (got it). Any
            // other case, such as status 1 with a completed profile, keeps the layout's default
            // texts.
            if ((!completed && authStatus == 1) || authStatus == 10) {  //资料未完善
                content.setText(context.getResources().getString(R.string.activity_register_auth_uncomplete));
                okBtn.setText("去完善");
            }
            if (authStatus == 2) {
                content.setText(context.getResources().getString(R.string.activity_register_auth_checking));
                okBtn.setText("知道了");
            }

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 2 only dismisses, while the incomplete case dismisses and opens
                    // RegisterMyInfomationActivity; in other cases the button does nothing. The
                    // dialog field is read at click time, and by then it has been assigned below.
                    if (authStatus == 2) {
                        dismissDialog(dialog);
                    }

                    if ((!completed && authStatus == 1) || authStatus == 10) {
                        dismissDialog(dialog);
                        Intent intent = new Intent(context, RegisterMyInfomationActivity.class);
                        context.startActivity(intent);
                    }
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(contentView);
            // Stored in the field so the button listener can dismiss it; a later call replaces the
            // reference.
            dialog = builder.create();
            // Touches outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    /**
     * Skips a null dialog and a dialog that is not showing.
     */
    public void dismissDialog(android.support.v7.app.AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
