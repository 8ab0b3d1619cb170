/*
 * Shows course packages as rows with cover, name, video count and recommend count, and only opens
 * a package when the auth status stored in preferences is 3. A tap logs a MobclickAgent event,
 * then either builds a BaseVDBean from the package's first video and launches
 * ClassPackdgeVDActivity through BaseVDActivity.ActivityLauncher with the package and that bean,
 * or shows a fixed-text dialog. The dialog is held in authDialog so its own button can close it
 * through dismissDialog. The package list is held by reference and is not changed here.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.activity.ClassPackdgeVDActivity;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.ClassFactoryClassPackageBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CoursePackageAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private List<ClassFactoryClassPackageBean.PackageInfo> packageList;
    private BitmapUtils bitmapUtils;
    /**
     * The most recent auth dialog; each showAuthDialog call replaces it, and the button closes
     * whichever one is current.
     */
    private AlertDialog authDialog;

    private final static int VIEW_TYPE_ITEM = 1;
    private final static int VIEW_TYPE_EMPTY = 2;

    public CoursePackageAdapter2(Context context, List<ClassFactoryClassPackageBean.PackageInfo> packageList) {
        this.context = context;       //初始化参数
        this.packageList = packageList;
        this.bitmapUtils = BitmapHelper.createBitmapConfig(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // Every row uses this one layout; the view type argument is not read.
        View view = View.inflate(context, R.layout.item_public_class_course_package,null);
        RecyclerView.ViewHolder holder = new CoursePackageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {   //绑定布局
        CoursePackageViewHolder coursePackageViewHolder = (CoursePackageViewHolder) viewHolder;
        final ClassFactoryClassPackageBean.PackageInfo packageInfo = packageList.get(position);
        coursePackageViewHolder.nameText.setText(StringUtils.isEmptyOrNull(packageInfo.name) ? "": packageInfo.name);
        // Counts are appended to their Chinese labels exactly as read from the package.
        coursePackageViewHolder.countText.setText("课时数:"+packageInfo.videoNum);
        coursePackageViewHolder.recommendText.setText("推荐数:"+packageInfo.reshipCount);

        // Set again on each bind, so the click uses the position this row was last bound with.
        coursePackageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {  //设置监听 跳转详情页
            @Override
            public void onClick(View view) {    //点击
                MobclickAgent.onEvent(context, "kgch_kchb_click");//统计点击事件
                /**判断认证状态*/
               int authorizeId = PreferenceUtils.getInt(context, "key_type_auth_status", 1);
                //判断认证通过
                if (authorizeId == 3) {
                    // The package is looked up again at click time, so it is whatever sits at that
                    // position when tapped, not necessarily the one that was bound.
                    BaseVDActivity.ActivityLauncher<ClassFactoryClassPackageBean.PackageInfo> activityLauncher = new BaseVDActivity.ActivityLauncher<ClassFactoryClassPackageBean.PackageInfo>();
                    ClassFactoryClassPackageBean.PackageInfo packageInfo = packageList.get(position);
                    BaseVDBean baseVDBean = new BaseVDBean();
                    // The bean describes the package's first video with position 0, type 4 and
                    // publish count 0; ids become strings by appending an empty string, so an id
                    // of 12 is passed as "12".
                    baseVDBean.setPosition(0l);
                    baseVDBean.setTitile(packageInfo.name);
                    baseVDBean.setSaveTime(System.currentTimeMillis());
                    baseVDBean.setImgUrl(packageInfo.firstVideoPic);
                    baseVDBean.setVideoUrl(packageInfo.firstVideoPath);
                    baseVDBean.setVdtype(4);
                    baseVDBean.setReprintCount(packageInfo.reshipCount);
                    baseVDBean.setPublishCount(0);
                    baseVDBean.setExtraId(packageInfo.id + "");
                    baseVDBean.setVideoId(packageInfo.firstVideoId + "");
                    activityLauncher.startWithData(context, ClassPackdgeVDActivity.class, packageInfo, baseVDBean);
                } else {
                    // showAuthDialog reads the status again and shows nothing if it has become 3
                    // meanwhile.
                    showAuthDialog();
                }
            }
        });
        coursePackageViewHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // picPath is turned into an absolute URL before loading, with a display config built from
        // the tspackage_3x image.
        bitmapUtils.display(coursePackageViewHolder.coverImage, StringUtils.toAbsoluteUrl(packageInfo.picPath), BitmapHelper.createBitmapUtils(context, R.mipmap.tspackage_3x));
    }

    @Override
    public int getItemCount() {
        return packageList != null ? packageList.size() : 0;
    }

    /**
     * Caches the row views once per inflation so binding avoids repeated findViewById calls.
     */
    class CoursePackageViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView nameText;
        TextView countText;
        TextView recommendText;
        View dividerView;

        public CoursePackageViewHolder(View convertView) {
            super(convertView);

            coverImage = (ImageView) convertView.findViewById(R.id.course_image);
            nameText = (TextView) convertView.findViewById(R.id.course_name);
            countText = (TextView) convertView.findViewById(R.id.course_count);
            recommendText = (TextView) convertView.findViewById(R.id.coursee_recommend);
            dividerView = convertView.findViewById(R.id.top_splite_line);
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
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }


    // 认证状态提示
    public void showAuthDialog() {
        // An unset status reads as 1; only 3 skips the dialog.
        int authorizeId = PreferenceUtils.getInt("key_type_auth_status", 1);
        // 判断认证通过
        if (authorizeId != 3) {
            boolean isUserInfoCompletion = PreferenceUtils.getBoolean("key_user_info_completion", false);
            View viewNo = View.inflate(context, R.layout.dialog_user_auth_status, null);
            TextView title = (TextView) viewNo.findViewById(R.id.tv_dialog_title);
            TextView content = (TextView) viewNo.findViewById(R.id.tv_dialog_content);
            TextView btnYes = (TextView) viewNo.findViewById(R.id.tv_dialog_ok);
            // Text and button label are the same for every status other than 3, and the button
            // only closes the dialog; the message points the user to complete the profile on a
            // computer.
            content.setText("您的教师资料还未认证，请去电脑上完善资料认证");
            btnYes.setText("知道了");
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog(authDialog);
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setView(viewNo);
            // Stored before show so the click listener, which reads the field when tapped, can
            // reach it; touching outside leaves it open.
            authDialog = builder.create();
            authDialog.setCanceledOnTouchOutside(false);
            authDialog.show();

        }
    }
    //  关闭弹窗
    public void dismissDialog(AlertDialog dialog) {
        // Ignores a null or already hidden dialog, so repeated calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
