/*
 * Immutable event carrying a chosen region's name and district id, plus a flag marking whether the
 * choice is final.
 */
package com.velvalin.teacherplatform.event;

/**
 * 选择地区后发出的事件:地区名称、区县id,valid为true表示已选到区县(最终选择)
 */
public class LocationEvent {

	private String name;
	private int districtId;
	private boolean valid;

	public LocationEvent(String name, int districtId, boolean valid) {
		super();
		this.name = name;
		this.districtId = districtId;
		this.valid = valid;
	}

	public String getName() {
		return name;
	}

	public int getDistrictId() {
		return districtId;
	}

	public boolean isValid() {
		return valid;
	}

}
