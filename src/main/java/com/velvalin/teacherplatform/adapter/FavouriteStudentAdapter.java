/*
 * Backs a ListView of favourite students, filling each row with the student's name, school,
 * description and photo. getView reuses recycled rows through a tagged view holder and binds the
 * student at that position. A tap on a row opens the favourite-student screen for result, passing
 * the student along. The context must be an Activity, because the click handler casts it to start
 * that screen.
 */
package com.velvalin.teacherplatform.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.RegisterShowAndDeleteFavouriteStudentActivity;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

/**
 * 我收藏的学生列表适配器
 */
public class FavouriteStudentAdapter extends BaseAdapter {
    /**
     * Kept by reference and may be null; getCount then reports 0 rows.
     */
    private List<StudentBean> students;
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Display config whose loading and load-failure images are both R.mipmap.bg_fav_stu, set up in
     * the constructor.
     */
    private BitmapDisplayConfig bitmapDisplayer;
    public FavouriteStudentAdapter(Context context, List<StudentBean> students) {
        this.context = context;
        this.students = students;
        this.bitmapUtils = BitmapHelper.createBitmapConfig(context);

        bitmapDisplayer = new BitmapDisplayConfig();
        Drawable drawable = this.context.getResources().getDrawable(R.mipmap.bg_fav_stu);
        bitmapDisplayer.setLoadFailedDrawable(drawable);
        bitmapDisplayer.setLoadingDrawable(drawable);
    }

    @Override
    public int getCount() {
        return students == null ? 0 : students.size();
    }

    /**
     * getItem always returns null and getItemId always returns 0, so callers cannot look rows up
     * through these.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavouriteStudentViewHolder holder;
        // A new row inflates the layout and stores its child views in a holder tag; a recycled row
        // reads that tag back and skips the lookups.
        if (convertView == null) {
            holder = new FavouriteStudentViewHolder();
            convertView = View.inflate(this.context, R.layout.item_favourite_student_list, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_stu_photo);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_stu_name);
            holder.schoolText = (TextView) convertView.findViewById(R.id.tv_stu_school);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.tv_stu_short_description);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_favourite_list);

            convertView.setTag(holder);
        } else {
           holder = (FavouriteStudentViewHolder) convertView.getTag();
        }

        final StudentBean student = students.get(position);
        // Null or empty text becomes "" before Html.fromHtml, so any markup in the stored strings
        // is rendered rather than shown raw.
        holder.nameText.setText(Html.fromHtml(StringUtils.isEmptyOrNull(student.getName()) ? "" : student.getName()));
        holder.descriptionText.setText(Html.fromHtml(StringUtils.isEmptyOrNull(student.getDescription()) ? "" : student.getDescription()));
        holder.schoolText.setText(Html.fromHtml(StringUtils.isEmptyOrNull(student.getSchool()) ? "" : student.getSchool()));

        holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The photo is center-cropped and loaded from the absolute form of the picture path, with
        // a BitmapHelper config built from the same fallback image.
        bitmapUtils.display(holder.photo, StringUtils.toAbsoluteUrl(student.getPicPath()), BitmapHelper.createBitmapUtils(this.context, R.mipmap.bg_fav_stu));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到展示收藏学生的页面
                Intent intent = new Intent(FavouriteStudentAdapter.this.context, RegisterShowAndDeleteFavouriteStudentActivity.class);
                // The target screen receives the whole student, its id and the "action_show"
                // action, and its result comes back with request code 1001.
                intent.putExtra("studentBean", student);
                intent.putExtra("stu_id", student.get_Id());
                intent.putExtra("key_action", "action_show");
                ((Activity)context).startActivityForResult(intent, 1001);
            }
        });

        return convertView;
    }

    class FavouriteStudentViewHolder {
        ImageView photo;
        TextView nameText;
        TextView schoolText;
        TextView descriptionText;
        RelativeLayout container;
    }
}
