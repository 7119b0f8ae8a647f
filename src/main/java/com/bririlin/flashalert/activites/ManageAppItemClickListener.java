/*
 * Toggles the tapped app's selection and tells whichever services are active about the added or
 * removed app. It then rebuilds selectedApps from every selected row in list order. The list is
 * saved as JSON under apps_list_2, and the key is removed when nothing is selected.
 */
package com.bririlin.flashalert.activites;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bririlin.flashalert.datamodel.ApplicationInfoToShow;
import com.bririlin.flashalert.service.AccessService;
import com.bririlin.flashalert.service.NotificationService;
import com.google.gson.Gson;

class ManageAppItemClickListener implements AdapterView.OnItemClickListener{
	
	final ManageAppActivity activity;
	
	ManageAppItemClickListener(ManageAppActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
		if(activity.shownApps.get(position).isSelected() == true){
			// NotificationService is checked only from API 18, the same rule
			// ManageAppActivity.onResume uses.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				if(NotificationService.isActive()){
					NotificationService.removeAppList(activity.shownApps.get(position));
				}
			}
		    
		    if(AccessService.isActive()){
		    	AccessService.removeAppList(activity.shownApps.get(position));
		    }
			
			activity.shownApps.get(position).setSelected(false);
		}else{
			activity.shownApps.get(position).setSelected(true);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				if(NotificationService.isActive()){
					NotificationService.addAppList(activity.shownApps.get(position));
				}
			}
			
			if(AccessService.isActive()){
				AccessService.addAppList(activity.shownApps.get(position));
			}
		}
		
		activity.adapter.notifyDataSetChanged();
		
		//Save change
	    activity.selectedApps.clear();
	    for(ApplicationInfoToShow info : activity.shownApps){
	    	if(info.isSelected() == true){
	    		activity.selectedApps.add(info.toApplicationInfo());
	    	}
	    }
	    activity.updateCountText();
	    
	    if(activity.selectedApps.isEmpty() == false){
		    Log.d("TEST", "Save selected list: " + activity.selectedApps.size());
		    activity.editor.putString("apps_list_2", new Gson().toJson(activity.selectedApps));
		    activity.editor.commit();
	    }else{
	    	activity.editor.putString("apps_list_2", null);
		    activity.editor.commit();
	    }
	}
	
}
