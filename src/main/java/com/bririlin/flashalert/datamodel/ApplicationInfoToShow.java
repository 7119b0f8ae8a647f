/*
 * Holds an application's name, package name, selected flag and icon Drawable, as bound by
 * ApplicationAdapter. toApplicationInfo converts it to ApplicationInfo and drops the icon, so
 * converting back and forth loses the icon.
 */
package com.bririlin.flashalert.datamodel;

import android.graphics.drawable.Drawable;

public class ApplicationInfoToShow {

	public ApplicationInfoToShow() {

	}

	public ApplicationInfoToShow(String name, String packageName) {
		this.name = name;
		this.packageName = packageName;
		selected = false;
	}

	@Override
	public boolean equals(Object o) {
		// Two entries match when both package name and name are equal; neither the icon nor the
		// selected flag is compared.
		return (packageName.equals(((ApplicationInfoToShow) o).getPackageName())) && (name.equals(((ApplicationInfoToShow) o).getName()));
	}
	
	private String name;
	public Drawable getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	private String packageName;
	private Drawable icon;
	private boolean selected;

	/**
	 * convert object to the corresponding ApplicationInfo, without the icon
	 * @return ApplicationInfo object
	 */
	public ApplicationInfo toApplicationInfo()
	{
		// The constructor sets selected to false, so the flag is copied after construction.
		ApplicationInfo info = new ApplicationInfo(name, packageName);
		info.setSelected(this.isSelected());
		return info;
	}
}
