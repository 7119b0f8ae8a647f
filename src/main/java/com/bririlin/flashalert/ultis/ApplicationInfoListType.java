/*
 * Captures the generic type ArrayList<ApplicationInfo> as a Gson TypeToken, so stored JSON can be
 * read back as a typed list.
 */
package com.bririlin.flashalert.ultis;

import com.bririlin.flashalert.datamodel.ApplicationInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ApplicationInfoListType extends TypeToken <ArrayList<ApplicationInfo>>{}
