/*
 * Wraps a list of packages whose items carry only the shared package fields.
 */
package com.velvalin.teacherplatform.model;

import java.util.ArrayList;

/**
 * 类工厂课程包模型
 *
 */
public class ClassFactoryClassPackageBean {

	public ArrayList<PackageInfo> packageList;
	
	public class PackageInfo extends ClassPackageBaseBean{
		
	}

}
