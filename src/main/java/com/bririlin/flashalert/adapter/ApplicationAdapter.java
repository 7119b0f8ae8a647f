/*
 * Fills a list view with rows that show each ApplicationInfoToShow entry's name, icon and a tick
 * or empty-check image, chosen by the entry's selected flag. getView inflates a row only when no
 * recycled view is offered. It stores the looked-up child views in an ApplicationViewHolder kept
 * as the row's tag, so later binds skip findViewById. Entries are read by position from the same
 * list handed to the constructor.
 */
package com.bririlin.flashalert.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.callflash.flashalert.R;
import com.bririlin.flashalert.activites.MainActivity;
import com.bririlin.flashalert.datamodel.ApplicationInfoToShow;

import java.util.ArrayList;

public class ApplicationAdapter extends ArrayAdapter<ApplicationInfoToShow> {
    /**
     * Same list passed to the ArrayAdapter superclass; getView indexes into it directly by
     * position.
     */
    ArrayList<ApplicationInfoToShow> items;
	Context context;
	PackageManager packageManager;

	public ApplicationAdapter(Context context, int resourceId, ArrayList<ApplicationInfoToShow> items) {
		super(context, resourceId, items);
		this.items = items;
		this.context = context;
		packageManager = context.getPackageManager();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplicationViewHolder holder;

		// A null convertView means no recycled row is available, so one is inflated and its holder
		// is created. Otherwise the holder saved in the tag already points at the row's children.
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item, null);
			
			holder = new ApplicationViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.appname);

			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.selectedView = (ImageView) convertView.findViewById(R.id.selected);
			
			convertView.setTag(holder);
		} else {
			holder = (ApplicationViewHolder) convertView.getTag();
		}
		ApplicationInfoToShow info = items.get(position);
		
			holder.nameView.setText(info.getName());
			holder.iconView.setImageDrawable(info.getIcon());
			holder.nameView.setTypeface(MainActivity.type_Roboto_Regular);
			if(info.isSelected())
			holder.selectedView.setImageResource(R.drawable.tick_icon);
			else
			holder.selectedView.setImageResource(R.drawable.uncheck_icon);
	    // The tint is applied on every bind, after the image resource is set, because
	    // setImageResource replaces the drawable; this way both the tick and the uncheck image get
	    // the same MULTIPLY tint.
	    holder.selectedView.getDrawable().setColorFilter(Color.parseColor("#7dc7c0"), PorterDuff.Mode.MULTIPLY);

		return convertView;
	}
	
}
