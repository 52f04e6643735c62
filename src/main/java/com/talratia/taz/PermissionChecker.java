package com.talratia.taz;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
	public static boolean isGranted(Context context, String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
