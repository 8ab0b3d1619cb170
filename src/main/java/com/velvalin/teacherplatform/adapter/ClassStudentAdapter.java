/*
 * Backs an expandable list in which each group is a class and each child is a student, and each
 * row has a checkbox. Group and student check states live in the bean list passed in by the
 * caller. Checking a group copies its new state to every student in it. Toggling a student sets
 * the group to checked only when all of its students are checked. Each change ends with
 * notifyDataSetChanged, so every visible row is redrawn from the beans.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.ClassHaveStudentBean;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.view.RoundImageView;

import java.util.ArrayList;

/**
 * It also serves as the list's child-click listener, so tapping anywhere on a student row toggles
 * it the same way its checkbox does.
 */
public class ClassStudentAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
    /**
     * The caller's own list is kept by reference. Check states are written straight into these
     * beans, so the caller can read the selection from its list afterwards.
     */
    private ArrayList<ClassHaveStudentBean> groups;
    private Context context;
    /**
     * One image loader is built per adapter and reused for every student avatar.
     */
    private final com.lidroid.xutils.BitmapUtils imageLoader;

    public ClassStudentAdapter(Context context, ArrayList<ClassHaveStudentBean> groups) {
        this.context = context;
        this.groups = groups;
        this.imageLoader = BitmapHelper.createBitmapConfig(this.context);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildrenCount();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildItem(childPosition);
    }

    /**
     * Ids are plain positions, and hasStableIds reports true on that basis.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ClassHaveStudentBean holder = (ClassHaveStudentBean) getGroup(groupPosition);

        // Inflate only when the list has no recycled row to reuse; otherwise the old row's views
        // are refilled below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_class_group_layout, null);
        }

        TextView textView = ((TextView) convertView.findViewById(R.id.tvGroup));
        String className = holder.getClassName();
        // An empty or null class name is shown as blank, which also clears text left over from a
        // recycled row.
        className = StringUtils.isNotEmptyOrNull(className) ? className : "";
        textView.setText(className);

        View arrowView = convertView.findViewById(R.id.item_arrow);
        // A class with no students has no arrow. The arrow image below is still set, so it is
        // correct if the view is recycled for a non-empty group.
        if (groups != null && groups.get(groupPosition).getChildrenCount() == 0) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
        // set the arrow image
        if (isExpanded) {// status on
            arrowView.setBackgroundResource(R.mipmap.course_up);
        } else {//off
            arrowView.setBackgroundResource(R.mipmap.course_down);
        }
        CheckBox chbGroup = (CheckBox) convertView.findViewById(R.id.chbGroup);
        chbGroup.setChecked(holder.isChecked());

        // A new listener is attached on every bind, so a recycled row always toggles the group it
        // is currently showing.
        chbGroup.setOnClickListener(new GroupCheckListener(groupPosition));

        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        StudentBean student = groups.get(groupPosition).getChildItem(childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_class_child_layout, null);
        }

        TextView textView = ((TextView) convertView.findViewById(R.id.tvChild));
        String studentName = student.getName();
        studentName = StringUtils.isNotEmptyOrNull(studentName) ? studentName : "";
        textView.setText(studentName);
        //头像 
        RoundImageView pic = (RoundImageView) convertView.findViewById(R.id.iv_pic);
        String imageUrl = student.getPicPath();
        imageUrl = StringUtils.toAbsoluteUrl(imageUrl);
        imageLoader.display(pic, imageUrl,
                BitmapHelper.createBitmapUtils(context, R.mipmap.bg_fav_stu));
        CheckBox chbChild = (CheckBox) convertView.findViewById(R.id.chbChild);
        chbChild.setChecked(student.isChecked());

        chbChild.setOnClickListener(new ChildCheckListener(groupPosition, childPosition));

        return convertView;
    }

    class GroupCheckListener implements View.OnClickListener {
        private int groupIndex;

        GroupCheckListener(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        @Override
        public void onClick(View v) {
            // The group flips first, and its new state is then pushed to every child. For example,
            // an unchecked group with 4 students leaves all 4 checked after one click.
            groups.get(groupIndex).toggle();
            int size = groups.get(groupIndex).getChildrenCount();
            boolean isChecked = groups.get(groupIndex).isChecked();
            for (int i = 0; i < size; i++) {
                groups.get(groupIndex).getChildItem(i).setChecked(isChecked);
            }
            // A full redraw is needed because one click changes the group row and all of its child
            // rows.
            notifyDataSetChanged();

        }

    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The child position is passed first because toggleChild takes (childIndex, groupIndex).
     * Returning true marks the click as handled.
     */
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        toggleChild(childPosition, groupPosition);
        return true;
    }

    /**
     * Flips one student, then recomputes the group flag from all of its students. For a group of 3
     * with 2 already checked, checking the third sets the group to checked. Unchecking any one of
     * them clears it again.
     */
    public void toggleChild(int childIndex, int groupIndex) {
        groups.get(groupIndex).getChildItem(childIndex).toggle();

        int size = groups.get(groupIndex).getChildrenCount();

        boolean isGroupChecked = true;
        // Once one unchecked student is found, the flag stays false for the rest of the loop.
        for (int i = 0; i < size; i++) {
            isGroupChecked = groups.get(groupIndex).getChildItem(i).isChecked() ? isGroupChecked : false;
        }

        groups.get(groupIndex).setChecked(isGroupChecked);

        notifyDataSetChanged();
    }

    /**
     * Holds the indices from bind time, so a tap on the checkbox uses the same path as a tap on
     * the row.
     */
    class ChildCheckListener implements View.OnClickListener {
        private int groupIndex;
        private int childIndex;

        ChildCheckListener(int groupIndex, int childIndex) {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }

        @Override
        public void onClick(View v) {
            toggleChild(this.childIndex, this.groupIndex);
        }

    }
}
