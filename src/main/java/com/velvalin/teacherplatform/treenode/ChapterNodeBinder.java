/*
 * Binds a tree node holding a ChapterItem to a row that shows only the chapter title. Expanding or
 * collapsing the node changes nothing in the row.
 */
package com.velvalin.teacherplatform.treenode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.view.treeview.model.TreeNode;

public class ChapterNodeBinder extends TreeNode.NodeBinder<ChapterNodeBinder.ChapterItem> {
    public ChapterNodeBinder(Context context) {
        super(context);
    }

    @Override
    public View createView(TreeNode node, ChapterItem value) {
        // A fresh view is inflated on each call with no parent, so no view is reused between
        // nodes.
        View convertView = LayoutInflater.from(context).inflate(R.layout.tree_view_node_chapter_title, null, false);
        final TextView chapterTitle = (TextView) convertView.findViewById(R.id.tv_chapter);
        chapterTitle.setText(value.title);
        return convertView;
    }

    @Override
    public void onExpandChanged(boolean isExpanded) {
    }

    public static class ChapterItem {
        public String title;

        public ChapterItem(String title) {
            this.title = title;
        }
    }
}
