/*
 * Acts as a gate before task publishing. When preferences record that the current user has a
 * class, it opens TaskPublishActivity with the task. Otherwise it shows a dialog that asks the
 * user to create a class and leads to CreateClassesActivity. A force flag, stored in a static
 * field, hides the cancel button and makes the dialog impossible to dismiss except by going to
 * create a class.
 */
package com.velvalin.teacherplatform.task;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.CreateClassesActivity;
import com.velvalin.teacherplatform.activity.TaskPublishActivity;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.UserSession;

public class TaskPublishHelper {
    private Context context;
    /**
     * Holds the dialog created most recently so that dismissDialog can close it; each call to
     * showCreateClassDialog replaces it.
     */
    AlertDialog dialog = null;
    /**
     * Static, so it is shared by every instance. Each showCreateClassDialog call overwrites it,
     * and other code can read its last value.
     */
    public static boolean forceCreateClass = false;

    public TaskPublishHelper(Context context) {
        this.context = context;
    }

    public void publishTask(TaskDetailsBean data, boolean isForce) {
        // The key combines "TeacherHasClass" with the user's mid, so each user has a separate
        // flag; a missing key reads as false and shows the dialog.
        boolean teacherHasClass = PreferenceUtils.getBoolean("TeacherHasClass" + UserSession.getInstance(AppContext.getAppContext()).getUser().getMid(), false);
        if (teacherHasClass) {
            context.startActivity(new Intent(context, TaskPublishActivity.class)
                    .putExtra("data", data));
        } else {
            // 显示提示框;
            showCreateClassDialog(isForce);
        }
    }
    /**
     * Behaves like the two-argument version with isForce false, so the dialog can be cancelled.
     */
    public void publishTask(TaskDetailsBean data) {
        boolean teacherHasClass = PreferenceUtils.getBoolean("TeacherHasClass" + UserSession.getInstance(AppContext.getAppContext()).getUser().getMid(), false);
        if (teacherHasClass) {
            context.startActivity(new Intent(context, TaskPublishActivity.class)
                    .putExtra("data", data));
        } else {
            // 显示提示框;
            showCreateClassDialog(false);
        }
    }
    public void showCreateClassDialog(boolean isForce) {
        // Written before the dialog is built, because the force branch below reads this static
        // field rather than the parameter.
        TaskPublishHelper.forceCreateClass = isForce;
        // 显示提示框;
        View localView = View.inflate(context, R.layout.dialog_user_auth_status, null);
        LinearLayout ll_common = (LinearLayout) localView.findViewById(R.id.ll_common_button);
        TextView tv_dialog_content = (TextView) localView.findViewById(R.id.tv_dialog_content);
        TextView tv_dialog_ok = (TextView) localView.findViewById(R.id.tv_dialog_ok);
        TextView tv_dialog_sure = (TextView) localView.findViewById(R.id.tv_dialog_sure);
        TextView tv_dialog_cancle = (TextView) localView.findViewById(R.id.tv_dialog_cancle);
        // The single ok button is hidden and the sure/cancel row in ll_common is shown; those two
        // buttons carry the listeners.
        tv_dialog_ok.setVisibility(View.GONE);
        tv_dialog_content.setText("您还未创建班级，先去创建班级吧！");
        tv_dialog_ok.setText("创建班级");
        ll_common.setVisibility(View.VISIBLE);
        tv_dialog_sure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first so the dialog does not stay on screen behind CreateClassesActivity.
                dismissDialog();
                // 跳转到创建班级的界面;
                context.startActivity(new Intent(context, CreateClassesActivity.class));
            }
        });
        tv_dialog_cancle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        AlertDialog.Builder localAlertDialog = new AlertDialog.Builder(context);
        localAlertDialog.setView(localView);
        dialog = localAlertDialog.create();
        // In force mode, hiding cancel and blocking the back key and outside touches leaves the
        // sure button as the only way out.
        if (forceCreateClass) {
            tv_dialog_cancle.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.show();
    }


    /**
     * Does nothing when no dialog has been created yet or it is no longer showing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
