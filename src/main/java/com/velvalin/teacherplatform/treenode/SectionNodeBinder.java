/*
 * Binds a section tree node, backed by a CourseNode, to a row showing its name and a flag icon.
 * The text color reflects the highlight setting and whether the node has any passing videos.
 */
package com.velvalin.teacherplatform.treenode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.CourseNode;
import com.velvalin.teacherplatform.view.treeview.model.TreeNode;

public class SectionNodeBinder extends TreeNode.NodeBinder<SectionNodeBinder.SectionItem> {
    // 是否高亮
    private boolean highlighted = true;

    public SectionNodeBinder(Context context) {
        super(context);
    }

    @Override
    public View createView(TreeNode node, SectionItem value) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.tree_view_node_section, null, false);
        final TextView sectionTitle = (TextView) convertView.findViewById(R.id.tv_section_title);
        sectionTitle.setText(value.node.getName());
        final ImageView ivFlag = (ImageView) convertView.findViewById(R.id.iv_flag);

        // The highlight flag is read when the row is created, so setHighlighted affects only rows
        // built afterwards.
        if (!highlighted) {
            sectionTitle.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        // The no-video branch sets its own grey after the highlight step, so a node with zero or
        // fewer videos looks the same whether or not it is highlighted.
        if (value.node.getPassVideoNum() > 0) {
            ivFlag.setBackgroundResource(R.mipmap.knowledge_point);
        } else {
            ivFlag.setBackgroundResource(R.mipmap.knowledge_point_no_video);
            sectionTitle.setTextColor(context.getResources().getColor(R.color.color_99999));
        }
        return convertView;
    }

    /**
     * Supplies the style resource used for section rows.
     */
    @Override
    public int getStyleRes() {
        return R.style.TreeNodeStyleCustom;
    }

    @Override
    public void onExpandChanged(boolean isExpanded) {
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public static class SectionItem {
        public CourseNode node;

        public SectionItem(CourseNode node) {
            this.node = node;
        }
    }
}
