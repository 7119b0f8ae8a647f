/*
 * Caches one list row's name, icon and selection views so ApplicationAdapter looks them up once
 * per inflated row.
 */
package com.bririlin.flashalert.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ApplicationViewHolder {
	TextView nameView;
	ImageView iconView;
	ImageView selectedView;
}
