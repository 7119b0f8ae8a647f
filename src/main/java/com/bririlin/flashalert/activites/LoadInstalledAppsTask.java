/*
 * Loads the app picker's data off the main thread. doInBackground reads the saved selection from
 * preferences, drops apps that are no longer installed and saves the result again. It then queries
 * launcher activities and publishes each one as an ApplicationInfoToShow. Each published item
 * reaches onProgressUpdate on the main thread, which inserts it into the activity's shownApps and
 * refreshes the adapter. The task reads and writes ManageAppActivity's selectedApps, shownApps,
 * editor and static prefs, so onCreate must set these and the adapter before calling execute.
 */
package com.bririlin.flashalert.activites;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.bririlin.flashalert.datamodel.ApplicationInfo;
import com.bririlin.flashalert.datamodel.ApplicationInfoToShow;
import com.bririlin.flashalert.ultis.Logcat;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

class LoadInstalledAppsTask extends AsyncTask<Void, ApplicationInfoToShow, Void> {
	
	final ManageAppActivity activity;
	
	LoadInstalledAppsTask(ManageAppActivity activity){
		super();
		this.activity = activity;
	}
	
	protected Void loadApps(Void... params) {
		//Load saved data first
		String json = ManageAppActivity.prefs.getString("apps_list_2", null);
	    if (json != null) {
	        Gson gson = new Gson();
	        // The TypeToken subclass carries the generic element type, so Gson builds
	        // ApplicationInfo elements instead of generic maps.
	        Type type = new AppListTypeToken(this).getType();
	        activity.selectedApps = gson.fromJson(json, type);
	        Log.d("TEST", "Get list: " + activity.selectedApps.size());
	        
	        //Drop saved apps that are no longer installed
	        ArrayList<ApplicationInfo> temp = new ArrayList<ApplicationInfo>();
	        // Iterates over a copy, so removing from selectedApps inside the loop does not throw
	        // ConcurrentModificationException.
	        temp.addAll(activity.selectedApps);
	        for(ApplicationInfo info : temp){
	        	if(activity.isPackageInstalled(info.getPackageName()) == false){
	        		activity.selectedApps.remove(info);
	        	}
	        }
			 
	        if(activity.selectedApps.isEmpty() == false){
			    Log.d("TEST", "Save selected list after check: " + activity.selectedApps.size());
			    activity.editor.putString("apps_list_2", new Gson().toJson(activity.selectedApps));
			    activity.editor.commit();
		    }else{
		    	// Putting null is the same as removing the key, so an empty selection leaves no
		    	// saved list behind.
		    	activity.editor.putString("apps_list_2", null);
			    activity.editor.commit();
		    }
	    }
		
		PackageManager pm = activity.getApplicationContext().getPackageManager();
		ArrayList<ResolveInfo> installedList = new ArrayList<ResolveInfo>();
		
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only MAIN/LAUNCHER activities are returned, so an app with several launcher activities
        // is published once for each of them.
        installedList = (ArrayList<ResolveInfo>) activity.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
        
        activity.shownApps.clear();
       
        // Labels and icons are loaded here in the background; publishProgress hands each item to
        // addLoadedApp on the main thread.
        for(ResolveInfo resInfo : installedList){
        	ApplicationInfoToShow info = new ApplicationInfoToShow();
        	
        	//Set name
        	info.setName(resInfo.loadLabel(pm).toString());
        	
        	//Set icon
        	info.setIcon(resInfo.loadIcon(pm));
        	
        	//Set package name
        	info.setPackageName(resInfo.activityInfo.packageName);
			
			//Add app to shown list
			publishProgress(info);
        }
        
        return null;
	}	

	protected void finishLoading(Void result) {
		super.onPostExecute(result);
	}

	protected void addLoadedApp(ApplicationInfoToShow... values) {
		super.onProgressUpdate(values);
		
		//Add app to shown list
		ApplicationInfoToShow info = values[0];
		activity.updateCountText();
		
		// Unselected apps are appended at the end. Selected ones go just before the first
		// unselected entry, so selections stay grouped at the top in arrival order. For example,
		// with [A selected, B unselected], a selected C lands at index 1, giving [A, C, B]. The
		// contains check relies on ApplicationInfo's equals.
		if(activity.selectedApps.contains(info.toApplicationInfo()) == false){
			activity.shownApps.add(info);
		}else{
			info.setSelected(true);
			
			if(activity.shownApps.isEmpty() == false){
				ArrayList<ApplicationInfoToShow> temp = new ArrayList<ApplicationInfoToShow>();
				temp.addAll(activity.shownApps);
				
				int i = 0;
				for(i = 0; i < temp.size(); i++){
					if(temp.get(i).isSelected() == false){
						activity.shownApps.add(i, info);
						Logcat.v("Add: " + info.getName() + " at " + i);
						break;
					}
				}
				
				// No break means every existing entry is selected, so i equals the size and the
				// app is appended.
				if(i == temp.size()){
					activity.shownApps.add(info);
					Logcat.v("Add: " + info.getName() + " at MAX");
				}
			}else{
				activity.shownApps.add(0, info);
				Logcat.v("Empty add: " + info.getName());
			}
		}
		
		activity.adapter.notifyDataSetChanged();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return loadApps(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishLoading(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(ApplicationInfoToShow... values) {
		addLoadedApp(values);
	}
	
}
