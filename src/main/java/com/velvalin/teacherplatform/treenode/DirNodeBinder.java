/*
 * Binds a directory tree node to a row showing its name and an arrow that flips when the node is
 * expanded or collapsed.
 */
package com.velvalin.teacherplatform.treenode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.view.treeview.model.TreeNode;

public class DirNodeBinder extends TreeNode.NodeBinder<DirNodeBinder.DirItem> {
    /**
     * Both views are overwritten on each createView call, so they always refer to the most
     * recently created row.
     */
    private TextView nameView;
    private ImageView arrowView;

    public DirNodeBinder(Context context) {
        super(context);
    }

    @Override
    public View createView(TreeNode node, DirItem value) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.tree_view_node_common_dir, null, false);
        nameView = (TextView) convertView.findViewById(R.id.tv_dir);
        nameView.setText(value.name);
        arrowView = (ImageView) convertView.findViewById(R.id.iv_dir_arrow);
        return convertView;
    }

    /**
     * Must be called after createView, because arrowView is null until then. Expanded shows the up
     * arrow and collapsed shows the down arrow.
     */
    @Override
    public void onExpandChanged(boolean isExpanded) {
        arrowView.setBackgroundResource(isExpanded ? R.mipmap.course_up : R.mipmap.course_down);
    }

    public static class DirItem {
        public int level;
        public String name;

        public DirItem(int level, String name) {
            this.level = level;
            this.name = name;
        }
    }
}
