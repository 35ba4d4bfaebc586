/*
 * Looks up one value by name in the application's manifest meta-data bundle and returns it as the
 * type the caller expects; a missing name gives null.
 */
package com.cydalin.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetadataUtils {

	@SuppressWarnings("unchecked")
	public static <T> T getMetaData(String paramName, Context context)
			throws PackageManager.NameNotFoundException {
		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);

		Bundle bundle = ai.metaData;
		// The cast is unchecked, so a wrong type fails only where the caller stores the result.
		T licenseVal = (T) bundle.get(paramName);

		return licenseVal;
	}
}
