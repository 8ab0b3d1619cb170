/*
 * Lays out a two-level tag list for an ExpandableListView. Each group is a second-level entry
 * shown by its name, and its children are the entry's childrens list. Taps bypass the list's own
 * click handling. Every group and child TextView gets its own listener that passes positions to
 * the callbacks set through setOnGroupClickListener and setOnChildClickListener, and a group tap
 * also records selectedGroup.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.SelectPulicClassListBean;

import java.util.ArrayList;

public class TagExpandableAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<SelectPulicClassListBean.SecondSpecialInfo> groups;
    /**
     * Index of the last tapped group, starting at 0; it is compared with each group position in
     * getGroupView.
     */
    int selectedGroup = 0;
    OnGroupClickListener groupListener;
    OnChildClickListener childListener;

    public TagExpandableAdapter(Context context, ArrayList<SelectPulicClassListBean.SecondSpecialInfo> groups) {
        this.context = context;
        this.groups = groups;
    }


    /**
     * Observers are never stored, so notifyDataSetChanged reaches no view and a changed groups
     * list does not redraw through it.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        // groups must not be null; there is no guard here.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose childrens is null counts as having no children.
        return groups.get(groupPosition).childrens == null ? 0 : groups.get(groupPosition).childrens.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount there is no null check, but the list asks for children only
        // below the count, which is 0 when childrens is null.
        return groups.get(groupPosition).childrens.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds below reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // Inflated against parent without attaching, so the row's layout params come from the
            // list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_two, parent, false);
            holder = new GroupViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_tag_two);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (groupPosition == selectedGroup) {

        }

        // Re-set on every bind so the captured groupPosition matches the row after recycling.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGroup = groupPosition;
                if (groupListener != null) {
                    groupListener.onGroupClick(groupPosition);
                }

            }
        });
        holder.textView.setText(groups.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_three, parent, false);
            holder = new ChildViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_tag_three);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Same re-binding as for groups, capturing both positions of this row.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childListener != null) {
                    childListener.onChildClick(groupPosition, childPosition);
                }
            }
        });
        holder.textView.setText(groups.get(groupPosition).childrens.get(childPosition).name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Always false, even when groups is empty.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * Combined ids are always 0, whatever the group and child ids are.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.groupListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childListener = listener;
    }


    public interface OnGroupClickListener {
        public void onGroupClick(int groupPosition);
    }

    public interface OnChildClickListener {
        public void onChildClick(int groupPosition, int childPosition);
    }


    public class GroupViewHolder {
        TextView textView;
    }


    public class ChildViewHolder {
        TextView textView;
    }


}
