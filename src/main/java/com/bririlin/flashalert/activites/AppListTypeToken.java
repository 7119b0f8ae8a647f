/*
 * Gives Gson the full generic type ArrayList<ApplicationInfo>, so saved app lists are read back as
 * ApplicationInfo objects.
 */
package com.bririlin.flashalert.activites;

import com.bririlin.flashalert.datamodel.ApplicationInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AppListTypeToken extends TypeToken<ArrayList<ApplicationInfo>>{
	
	final LoadInstalledAppsTask loader;
	
	AppListTypeToken(LoadInstalledAppsTask loader){
		this.loader = loader;
	}
	
}
