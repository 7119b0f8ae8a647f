/*
 * Shows the screen where the user picks which installed apps to include. onCreate sets up
 * preferences, views and the adapter over shownApps, then starts LoadInstalledAppsTask, which
 * fills shownApps and cleans up the saved selectedApps. Row taps go to ManageAppItemClickListener,
 * which toggles a selection, updates the active services and saves the list under apps_list_2.
 * onResume shows ON or OFF depending on which services are active. Helper classes work directly on
 * the package-private fields, so these fields are the state the whole screen shares.
 */
package com.bririlin.flashalert.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.callflash.flashalert.R;
import com.bririlin.flashalert.adapter.ApplicationAdapter;
import com.bririlin.flashalert.datamodel.ApplicationInfo;
import com.bririlin.flashalert.datamodel.ApplicationInfoToShow;
import com.bririlin.flashalert.service.AccessService;
import com.bririlin.flashalert.service.NotificationService;

import java.util.ArrayList;

import xavier.lib.XavierAPI;

public class ManageAppActivity extends Activity {
	
	/**
	 * Rows the list adapter shows, filled by LoadInstalledAppsTask with selected apps ahead of
	 * unselected ones.
	 */
	ArrayList<ApplicationInfoToShow> shownApps = new ArrayList<ApplicationInfoToShow>();
	/**
	 * Apps the user picked, in the form saved as JSON under apps_list_2; it is rebuilt from
	 * shownApps on each row tap.
	 */
	ArrayList<ApplicationInfo> selectedApps = new ArrayList<ApplicationInfo>();
	
	ApplicationAdapter adapter;
	
	private TextView statusText;
	private TextView countText;
	
	private TextView stateText;
	
	private ListView listView;
	
	/**
	 * Static so LoadInstalledAppsTask can read it through the class; it is assigned in onCreate,
	 * so it stays null until the first onCreate runs.
	 */
	static SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	View.OnClickListener clickListener = new ManageAppClickListener(this);

	@Override
	public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.layout.abc_list_menu_item_layout);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_app_screen);
		
		XavierAPI.showInterstitial(this);
		
		// Preferences and the editor must exist before the task starts, because the task reads and
		// rewrites the saved list.
		prefs = getSharedPreferences("data1", Context.MODE_PRIVATE);
		editor = prefs.edit();
		
		LinearLayout back = (LinearLayout) findViewById(R.id.mas_back_btn);
		back.setOnClickListener(clickListener);
		
		FrameLayout openAccessibility = (FrameLayout) findViewById(R.id.mas_open_accessibility);
		openAccessibility.setOnClickListener(clickListener);
		
		countText = (TextView) findViewById(R.id.mas_count);
		
		statusText = (TextView) findViewById(R.id.mas_access_status);
        stateText = (TextView) findViewById(R.id.mas_state);
        
        TextView title = (TextView) findViewById(R.id.tv5);
        title.setTypeface(MainActivity.type_Roboto_Medium);
        countText.setTypeface(MainActivity.type_Roboto_Medium);
        stateText.setTypeface(MainActivity.type_Roboto_Medium);
        statusText.setTypeface(MainActivity.type_Roboto_Regular);
        
        listView = (ListView) findViewById(R.id.mas_allow_apps);
        // The adapter wraps shownApps itself, so the task and the click listener change that list
        // and then call notifyDataSetChanged.
        adapter = new ApplicationAdapter(this, 0, shownApps);
        listView.setAdapter(adapter);
        
        LoadInstalledAppsTask task = new LoadInstalledAppsTask(this);
		task.execute();
		
		listView.setOnItemClickListener(new ManageAppItemClickListener(this));
	}

	@Override
	protected void onResume() {
		// On API 18 and up the feature counts as on if either the accessibility or the
		// notification service is active; below 18 only the accessibility service counts.
		if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && AccessService.isActive() == false
				&& NotificationService.isActive() == false) ||
				(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && AccessService.isActive() == false)){

        	statusText.setText(getString(R.string.app_is_off));
        	stateText.setText("OFF");
        	stateText.setBackgroundColor(getResources().getColor(R.color.state_off_color));

        }else{

        	statusText.setText(getString(R.string.app_is_on));
        	stateText.setText("ON");
        	stateText.setBackgroundColor(getResources().getColor(R.color.state_on_color));
        }
		
		super.onResume();
	}

	final boolean isPackageInstalled(String packageName) {
		final PackageManager pm = getPackageManager();
        boolean installed = false;
        try{
        	// getPackageInfo throws NameNotFoundException for a package that is not installed,
        	// which is how the result becomes false.
        	pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        	installed = true;
        }catch(PackageManager.NameNotFoundException e){
        	installed = false;
        }
        return installed;
	}
	 
	/**
	 * Opens notification-listener settings on API 18 and up, accessibility settings below or
	 * where that screen is missing; onResume refreshes the status when the user comes back.
	 */
	final void openNotificationSettings(){
		Intent intent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivityForResult(intent, 0);
                return;
            } catch (Exception e) {
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            }
        }
        else {
            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        startActivityForResult(intent, 0);
	}
	
	final void updateCountText(){
		if(countText != null && selectedApps != null){
			// Shows how many apps are selected, or an empty string when none are: for example, 3
			// gives "3" and 0 gives "".
			countText.setText(selectedApps.size() > 0 ? selectedApps.size() + "" : "");
		}
	}
	
}
