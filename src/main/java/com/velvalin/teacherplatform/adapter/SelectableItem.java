/*
 * Holds an id, name and value fixed at construction, plus a checked flag that starts false and can
 * be set directly or toggled.
 */
package com.velvalin.teacherplatform.adapter;

public class SelectableItem {
	private boolean checked;
	private String id;
	private String name;
	private String value;

	public SelectableItem(String id, String name, String value) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.checked = false;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;

	}

	public void toggle() {
		// Flips the current state, so two toggles bring back the starting value.
		this.checked = !this.checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
