/*
 * Builds a course screen as a flat sequence of expandable-list groups: a banner at 0, a title at
 * 1, one section row per course node, a package title, then package rows. getGroupType maps a
 * group position to one of these kinds, and getGroupView inflates and binds a view per kind,
 * reusing recycled views through holder tags. The constructor fixes the group count and indexes
 * each node's non-empty child list by special id in childrenMap. getChildrenCount returns 0 for
 * every group, so no group opens into child rows.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.OpenCoursePackageActivity;
import com.velvalin.teacherplatform.model.CourseNode;
import com.velvalin.teacherplatform.model.RecoCoursePackageBean;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.PageNavigator;
import com.velvalin.teacherplatform.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Group kinds 0 to 4 stay below getGroupTypeCount's 5, as the list view needs each type to be
	 * less than the type count.
	 */
	private int TYPE_BANNER = 0;
	private int TYPE_MY_LESSON_TITLE = 1;
	private int TYPE_SECTION = 2;
	private int TYPE_PACKAGE_TITLE = 3;
	private int TYPE_PACKAGE_ITEM = 4;
	private int TYPE_RESERVED = 5;

	private int TYPE_CHILD = 6;

	private int groupTypeCount = 5;
	private int childTypeCount = 2;

	/**
	 * Set in the constructor; later changes to courseNodes or recoPackages do not alter it.
	 */
	private int groupCount = 0;
	private int defaultCount = 0;
	/**
	 * The banner and the first title precede the sections, so node i sits at group i + 2.
	 */
	private int headerCount = 2;
	private Context context;
	private List<CourseNode> courseNodes = new ArrayList<CourseNode>();
	private List<CourseNode> courseNodesCopy = new ArrayList<CourseNode>();
	private List<RecoCoursePackageBean> recoPackages = new ArrayList<RecoCoursePackageBean>();
	private Map<Integer, ArrayList<CourseNode>> childrenMap = new HashMap<Integer, ArrayList<CourseNode>>();

	public CourseExpandableAdapter(Context context, List<CourseNode> courseNodes) {
		this.context = context;
		this.courseNodes = courseNodes;
		// recoPackages is still empty here, so for n nodes the count is n + 3: banner, title, n
		// sections and the package title. With 4 nodes that is 7 groups, sections at 2 to 5 and
		// the package title at 6.
		groupCount = this.courseNodes.size() + 3 + recoPackages.size();

		for (CourseNode courseNode : courseNodes) {
			// Null nodes are skipped here but already counted above, so each still takes a section
			// position.
			if (courseNode != null) {
				ArrayList<CourseNode> childrens = courseNode.getChildrens();
				if (childrens != null && childrens.size() > 0) {
					// Nodes sharing a special id overwrite each other; the last one's children
					// win.
					childrenMap.put(courseNode.getSpecialId(), childrens);
				}
			}
		}
	}

	@Override
	public int getGroupType(int groupPosition) {
		if (groupPosition == 0) {
			return TYPE_BANNER;
		} else if (groupPosition == 1) {
			return TYPE_MY_LESSON_TITLE;
		} else if (groupPosition > 1 && groupPosition < courseNodes.size() + headerCount) {
			return TYPE_SECTION;
		} else if (groupPosition == courseNodes.size() + headerCount) {
			return TYPE_PACKAGE_TITLE;
		} else {
			return TYPE_PACKAGE_ITEM;
		}
	}

	@Override
	public int getGroupTypeCount() {
		return groupTypeCount;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		if (groupPosition > 1 && groupPosition < courseNodes.size() + headerCount) {
			return TYPE_CHILD;
		}
		return super.getChildType(groupPosition, childPosition);
	}

	@Override
	public int getChildTypeCount() {
		return childTypeCount;
	}

	@Override
	public int getGroupCount() {
		return groupCount;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports zero children, so expanding a group shows nothing.
		int childrenSize = 0;
		LogUtils.log("zwc==getChildrenCount(int groupPosition)=groupPosition==" + groupPosition + "=childrenSize=="
				+ childrenSize);
		return childrenSize;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Each branch reads convertView's tag as its own holder type; this works because the list
		// recycles views only among groups of the same type, as reported by getGroupType and
		// getGroupTypeCount.
		if (getGroupType(groupPosition) == TYPE_BANNER) {
			BannerHolder holder = null;
			if (convertView == null) {
				holder = new BannerHolder();
				convertView = View.inflate(context, R.layout.header_cource_banner, null);
				holder.bannerImage = (ImageView) convertView.findViewById(R.id.iv_course_factory_banner);
				// Attached only when the banner is first inflated; recycled banners keep it, since
				// it does not depend on position.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "course_kgch_click");
						PageNavigator.navigateTo(context, OpenCoursePackageActivity.class);
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (BannerHolder) convertView.getTag();
			}
		}
		
		if (getGroupType(groupPosition) == TYPE_MY_LESSON_TITLE) {
			TitleHolder holder = null;
			if (convertView == null) {
				holder = new TitleHolder();
				convertView = View.inflate(context, R.layout.title_course_pkg, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_tip_title);
				convertView.setTag(holder);
			} else {
				holder = (TitleHolder) convertView.getTag();
			}
			holder.titleText.setText("我的微课");
		}

		if (getGroupType(groupPosition) == TYPE_SECTION) {
			SectionHolder holder = null;
			if (convertView == null) {
				holder = new SectionHolder();
				convertView = View.inflate(context, R.layout.item_course_title, null);
				holder.tipText = (TextView) convertView.findViewById(R.id.tv_tip);
				holder.arrowText = (TextView) convertView.findViewById(R.id.tv_tip_arrow);
				convertView.setTag(holder);
			} else {
				holder = (SectionHolder) convertView.getTag();
			}
			// Group position minus the two header rows gives the node index. A null node leaves
			// whatever text a recycled view already held.
			CourseNode courseNode = courseNodes.get(groupPosition - headerCount);
			if (courseNode != null) {
				holder.tipText.setText(!StringUtils.isEmptyOrNull(courseNode.getName()) ? courseNode.getName() : "");
			}
		}

		if (getGroupType(groupPosition) == TYPE_PACKAGE_TITLE) {
			TitleHolder holder = null;
			if (convertView == null) {
				holder = new TitleHolder();
				convertView = View.inflate(context, R.layout.title_course_pkg, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_tip_title);
				convertView.setTag(holder);
			} else {
				holder = (TitleHolder) convertView.getTag();
			}
			holder.titleText.setText("我的课程包");
		}

		if (getGroupType(groupPosition) == TYPE_PACKAGE_ITEM) {
			PackageHolder holder = null;
			if (convertView == null) {
				holder = new PackageHolder();
				convertView = View.inflate(context, R.layout.child4package_elv, null);
				holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_container);
				holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_course_package);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_course_package_title);
				holder.sourceText = (TextView) convertView.findViewById(R.id.tv_course_package_source);
				holder.payText = (TextView) convertView.findViewById(R.id.tv_course_package_ispay);
				convertView.setTag(holder);
			} else {
				holder = (PackageHolder) convertView.getTag();
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			final ViewGroup parent) {
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	static class TextHolder {
		private TextView textView;
	}

	static class BannerHolder {
		private ImageView bannerImage;
	}
	
	static class CourseHeaderHolder {
		private TextView titleText;
		private TextView subtitleText;
		private ImageView iconImage;
		private LinearLayout containerLayout;
	}

	static class SectionHolder {
		private TextView tipText;
		private TextView arrowText;
	}

	static class PackageHolder {
		RelativeLayout rootLayout;
		ImageView coverImage;
		TextView titleText;
		TextView sourceText;
		TextView payText;
	}
	
	static class TitleHolder {
		private TextView titleText;
	}

}
