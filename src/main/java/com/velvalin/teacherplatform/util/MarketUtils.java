/*
 * Finds app-store apps on the device and opens store detail pages. getMarketPackageNames asks the
 * package manager which activities handle the app-market main intent, filterInstalledPackages
 * keeps the names that match an installed package, and launchMarketDetails or getMarketIntent
 * build a details URI for a target package, optionally pinned to one store.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场跳转
 */
public class MarketUtils {

	/**
	 * 获取设备上应用市场的包名
	 * 
	 * @param context
	 *            上下文
	 * @return 设备上应用市场的包名列表
	 */
	public static ArrayList<String> getMarketPackageNames(Context context) {
		// An empty list, never null, is returned for a null context or when nothing matches.
		ArrayList<String> marketPackages = new ArrayList<String>();
		if (context != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_APP_MARKET);
			PackageManager pkgMgr = context.getPackageManager();
			List<ResolveInfo> activities = pkgMgr.queryIntentActivities(intent,
					0);
			if (null != activities && activities.size() != 0) {
				int count = activities.size();
				for (int i = 0; i < count; i++) {
					// The name starts empty, so an entry whose package cannot be read is skipped
					// by the isEmpty check below.
					String pkgName = "";
					try {
						pkgName = activities.get(i).activityInfo.packageName;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(pkgName)) {
						marketPackages.add(pkgName);
					}
				}
			}
		}
		return marketPackages;
	}

	/**
	 * 过滤出设备上已安装的应用
	 * 
	 * @param context
	 *            上下文
	 * @param marketPackages
	 *            待过滤的候选应用
	 * @return 设备上已安装的应用
	 */
	public static ArrayList<String> filterInstalledPackages(Context context,
			ArrayList<String> marketPackages) {
		ArrayList<String> installedPackages = new ArrayList<String>();
		if (context != null && marketPackages != null
				&& marketPackages.size() != 0) {
			PackageManager pkgMgr = context.getPackageManager();
			List<PackageInfo> packages = pkgMgr.getInstalledPackages(0);
			int hasPkgSize = packages.size();
			int marketSize = marketPackages.size();
			// For each candidate the inner loop scans the installed packages and stops at the
			// first match, so the result keeps the candidates' order, and a candidate listed twice
			// is added twice.
			for (int i = 0; i < marketSize; i++) {
				for (int j = 0; j < hasPkgSize; j++) {
					String activePkg = marketPackages.get(i);
					String hasPkg = "";
					try {
						hasPkg = packages.get(j).applicationInfo.packageName;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(hasPkg) && hasPkg.equals(activePkg)) {
						installedPackages.add(hasPkg);
						break;
					}
				}
			}
		}
		return installedPackages;
	}

	/**
	 * 跳转到指定的应用市场进行应用下载
	 * 
	 * @param pkgName
	 *            要下载的应用的app id
	 * @param marketPkgName
	 *            跳转到某个市场包名
	 */
	public static void launchMarketDetails(String pkgName, String marketPkgName) {
		try {
			if (TextUtils.isEmpty(pkgName)) {
				return;
			}

			Uri uri = Uri.parse("market://details?id=" + pkgName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (!TextUtils.isEmpty(marketPkgName)) {
				// Setting the package restricts resolution to that store; with an empty name the
				// system chooses among all handlers.
				intent.setPackage(marketPkgName);
			}

			// The start goes through the application context, which is not an activity, so the
			// new-task flag is required.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getAppContext().startActivity(intent);
		} catch (Exception e) {
			// A missing handler surfaces as an exception from startActivity and is only printed,
			// so the call fails quietly.
			e.printStackTrace();
		}

	}

	/**
	 * 打开应用市场中该包详情页的 Intent
	 */
	public static Intent getMarketIntent(Context context, String pkgName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 没有能处理该 Intent 的界面时返回 true
	 */
	public static boolean isIntentUnavailable(Context context, Intent intent) {
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list == null || list.isEmpty();
	}
}
