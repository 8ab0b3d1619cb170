/*
 * Builds a nested column of LinearLayouts from a TreeNode tree in one getView pass. Each node
 * becomes a container holding its binder's row and a child column, filled recursively through
 * addChildren and createNodeView; the child column's visibility is the node's expanded state.
 * Clicking a row calls the node's listener first, then, if the node has children, toggles the
 * child column and reports the new state to the binder. Setters affect only views built after they
 * are called.
 */
package com.velvalin.teacherplatform.view.treeview.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.LinearLayout;

import com.velvalin.teacherplatform.view.treeview.model.TreeNode;

/**
 * 把 TreeNode 树生成竖直排列的 View：每个节点一行（NodeBinder.createView），下面是它的子节点。
 * 点有子节点的行展开/收起，点击也交给节点的点击监听
 */
public class TreeView {

	private final Context context;
	private final TreeNode root;
	private boolean expandAll;
	private boolean showRoot;
	private boolean useAnimation;

	public TreeView(Context context, TreeNode root) {
		this.context = context;
		this.root = root;
	}

	/** true 时一开始全部展开，默认全部收起 */
	public void setExpandAll(boolean expandAll) {
		this.expandAll = expandAll;
	}

	/** 是否显示根节点那一行（根节点有 NodeBinder 时），默认不显示 */
	public void setShowRoot(boolean showRoot) {
		this.showRoot = showRoot;
	}

	/** 展开/收起时是否有动画，默认没有 */
	public void setDefaultAnimation(boolean useAnimation) {
		this.useAnimation = useAnimation;
	}

	public View getView() {
		LinearLayout content = newColumn();
		if (showRoot && root.getBinder() != null) {
			// A shown root is always built expanded, whatever expandAll says; its descendants
			// follow expandAll.
			content.addView(createNodeView(root, true));
		} else {
			// Without a shown root, the root's children become the top-level rows.
			addChildren(content, root);
		}
		return content;
	}

	private void addChildren(LinearLayout container, TreeNode parent) {
		for (TreeNode child : parent.getChildren()) {
			// The same expandAll value applies at every level below.
			container.addView(createNodeView(child, expandAll));
		}
	}

	private LinearLayout newColumn() {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		if (useAnimation) {
			// LayoutTransition animates the visibility changes inside this column.
			column.setLayoutTransition(new LayoutTransition());
		}
		return column;
	}

	private View createNodeView(final TreeNode node, boolean expanded) {
		final TreeNode.NodeBinder<?> binder = node.getBinder();
		LinearLayout nodeContainer = newColumn();
		// Every displayed node needs a binder; getBinder is used without a null check.
		int style = binder.getStyleRes();
		if (style != 0) {
			// 样式里的内边距作用在整个节点容器上（顺序按属性 id 升序）
			TypedArray a = context.obtainStyledAttributes(style, new int[] { android.R.attr.paddingLeft,
					android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom });
			nodeContainer.setPadding(a.getDimensionPixelSize(0, 0), a.getDimensionPixelSize(1, 0),
					a.getDimensionPixelSize(2, 0), a.getDimensionPixelSize(3, 0));
			a.recycle();
		}
		View row = binder.createNodeView(node);
		nodeContainer.addView(row);
		final LinearLayout childContainer = newColumn();
		// Children are built even while collapsed (GONE), so expanding only changes visibility and
		// never rebuilds.
		addChildren(childContainer, node);
		childContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
		nodeContainer.addView(childContainer);
		if (!node.getChildren().isEmpty()) {
			binder.onExpandChanged(expanded);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (node.getClickListener() != null) {
					node.getClickListener().onNodeClick(node, node.getValue());
				}
				if (!node.getChildren().isEmpty()) {
					// The new state is the opposite of the current visibility, so repeated clicks
					// alternate between expanded and collapsed.
					boolean expand = childContainer.getVisibility() != View.VISIBLE;
					childContainer.setVisibility(expand ? View.VISIBLE : View.GONE);
					binder.onExpandChanged(expand);
				}
			}
		});
		return nodeContainer;
	}
}
