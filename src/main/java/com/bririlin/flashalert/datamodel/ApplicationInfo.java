/*
 * Holds an application's name, package name and selected flag, without an icon.
 * toApplicationInfoToShow converts it to the display form, which carries a Drawable icon that this
 * form does not have.
 */
package com.bririlin.flashalert.datamodel;

public class ApplicationInfo {

	public ApplicationInfo() {

	}

	public ApplicationInfo(String name, String packageName) {
		this.name = name;
		this.packageName = packageName;
		selected = false;
	}

	@Override
	public boolean equals(Object o) {
		// Two entries match when both package name and name are equal; the selected flag is not
		// compared.
		return (packageName.equals(((ApplicationInfo) o).getPackageName())) && (name.equals(((ApplicationInfo) o).getName()));
	}
	
	private String name;
	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isSelected() {
		return selected;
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
	private boolean selected;

	/**
	 * convert object to the corresponding ApplicationInfoToShow
	 * @return ApplicationInfoToShow object
	 */
	public ApplicationInfoToShow toApplicationInfoToShow()
	{
		// The icon is set to null, so callers must load it before showing the entry. The selected
		// flag is copied afterwards because the constructor resets it to false.
		ApplicationInfoToShow info = new ApplicationInfoToShow(name, packageName);
		info.setIcon(null);
		info.setSelected(this.isSelected());
		return info;
	}
}
