/*
 * Models a tree node holding a value, an ordered child list, a NodeBinder that builds the node's
 * row View, and an optional click listener. setBinder and addChild return the node so that a tree
 * can be built by chaining calls. NodeBinder.createNodeView casts the stored value to the binder's
 * type parameter before calling createView.
 */
package com.velvalin.teacherplatform.view.treeview.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点：节点数据、子节点、负责生成这一行 View 的 NodeBinder 和点击监听
 */
public class TreeNode {

	private final Object value;
	/**
	 * getChildren returns this live list, so changes to it affect later TreeView builds.
	 */
	private final List<TreeNode> children = new ArrayList<TreeNode>();
	private NodeBinder<?> binder;
	private TreeNodeClickListener clickListener;

	public interface TreeNodeClickListener {
		void onNodeClick(TreeNode node, Object value);
	}

	public TreeNode(Object value) {
		this.value = value;
	}

	/** 不显示的根节点 */
	public static TreeNode createRoot() {
		// The root carries a null value.
		return new TreeNode(null);
	}

	public TreeNode setBinder(NodeBinder<?> binder) {
		this.binder = binder;
		return this;
	}

	public TreeNode addChild(TreeNode child) {
		children.add(child);
		return this;
	}

	public void setClickListener(TreeNodeClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public Object getValue() {
		return value;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public NodeBinder<?> getBinder() {
		return binder;
	}

	public TreeNodeClickListener getClickListener() {
		return clickListener;
	}

	/**
	 * 生成节点一行的 View；展开/收起时 onExpandChanged 被调用（在 createView 之后）
	 */
	public static abstract class NodeBinder<E> {
		protected Context context;

		public NodeBinder(Context context) {
			this.context = context;
		}

		public abstract View createView(TreeNode node, E value);

		/**
		 * Called with the initial state after createView, and again on each toggle, only for nodes
		 * that have children; it does nothing by default.
		 */
		public void onExpandChanged(boolean isExpanded) {
		}

		/** 节点容器的样式（例如内边距），0 表示不用样式 */
		public int getStyleRes() {
			return 0;
		}

		@SuppressWarnings("unchecked")
		public View createNodeView(TreeNode node) {
			// Because of erasure, a value of the wrong type fails only where createView uses it as
			// E.
			return createView(node, (E) node.getValue());
		}
	}
}
