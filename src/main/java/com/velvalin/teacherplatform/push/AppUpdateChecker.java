/*
 * Checks for a newer app version through UmengUpdateAgent and reacts to the result reported to the
 * registered listener: an available update opens an UpdateDialog, no update clears
 * AppConstants.FLAG_AV, and network or timeout errors show a toast. The constructor casts its
 * Context to Activity, so it must be given an Activity. Callers set the two flags before calling
 * checkUpdate, which sends the check and then registers the listener. In force mode, cancelling
 * the dialog or starting an install exits the application.
 */
package com.velvalin.teacherplatform.push;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.UpdateDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class AppUpdateChecker {

    private Activity activity;
    private Context context;
    /**
     * Decides the dialog type (1 when true, 3 when false) and whether cancelling or installing
     * exits the application.
     */
    private boolean forceUpdate=false;
    /**
     * When true, checkUpdate uses the agent's update call; with the default false it uses the
     * agent's forceUpdate call.
     */
    private boolean optionalUpdate=false;

    public AppUpdateChecker(Context context) {
        this.context = context;
        // Throws ClassCastException when the context is not an Activity.
        this.activity = (Activity) context;
    }

    public void setForceUpdate(boolean value) {
        this.forceUpdate = value;
    }

    public void setOptionalUpdate(boolean value) {
        this.optionalUpdate = value;
    }

    public void checkUpdate() {
        UmengUpdateAgent.setUpdateCheckConfig(false);
        // 非wifi网络下也提示更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        if (optionalUpdate) {
            UmengUpdateAgent.update(context);
        } else {
            UmengUpdateAgent.forceUpdate(context);
        }
        // 关闭增量更新
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.setDefault();

        registerUpdateListener();
    }

    private void registerUpdateListener() {
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse response) {
                // Only statuses 0 to 3 are handled; any other status is ignored. FLAG_AV becomes
                // true only on status 0 and false only on status 1, so on errors it keeps its
                // previous value.
                switch (updateStatus) {
                    case 0: // 有更新
                        showUpdateDialog(forceUpdate, response);
                        AppConstants.FLAG_AV = true;
                        break;
                    case 1: // 无更新
                        AppConstants.FLAG_AV = false;
                        if (!optionalUpdate) {
                        }
                        break;
                    case 2:
                        Toast.makeText(context, R.string.error_net, Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // 超时
                        Toast.makeText(context, R.string.error_timeout, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The forceUpdate parameter shadows the field, and the anonymous dialog reads this parameter.
     * Nothing is shown when there is no activity or when UpdateDialog.canShowDialog returns false.
     */
    private void showUpdateDialog(final boolean forceUpdate, final UpdateResponse response) {
        if (activity != null) {
            // 对话框类型：强制更新为1，否则为3
            int updateType = forceUpdate ? 1 : 3;

            if (UpdateDialog.canShowDialog()) {
                new UpdateDialog() {
                    @Override
                    public void onConfirm() {
                        // A package that was already downloaded for this response is installed
                        // directly; otherwise the download is started and the dialog's work ends
                        // there.
                        File file = UmengUpdateAgent.downloadedFile(context, response);
                        if (file == null) {
                            UmengUpdateAgent.startDownload(context, response);
                        } else {
                            UmengUpdateAgent.startInstall(context, file);
                            if (forceUpdate) {
                                TeacherPlatformApplication.exit();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (forceUpdate) {
                            TeacherPlatformApplication.exit();
                        }
                    }
                }.showUpdate(activity, updateType, response.updateLog);
            }
        }
    }

    /**
     * For example, version "3.0" with log "fixes" produces "最新版本：3.0\n更新日志：\nfixes".
     */
    public String buildUpdateMessage(UpdateResponse response) {
        StringBuilder sb = new StringBuilder();
        sb.append("最新版本：");
        sb.append(response.version);
        sb.append("\n");
        sb.append("更新日志：\n");
        sb.append(response.updateLog);
        return sb.toString();
    }

}
