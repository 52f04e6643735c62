/*
 * Static helpers that read installed-package data from the PackageManager and app records through
 * AppRecordLoader. getInstalledPackageNames and getPackageModifiedTime catch failures, log them
 * through Log2 and return an empty array or 0. getAllPackageNames and getAppRecords have no catch,
 * so their exceptions reach the caller.
 */
package com.talratia.taz;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.talratia.taz.text.Messages;
import com.talratia.taz.util.AppRecord;
import com.talratia.taz.util.AppRecordLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Package manager routines.
 */
public class PackageProbe extends ProbeBase
{
	// Always reports not debuggable
	public static boolean isDebuggable(Context context)
	{
		return false;
	}

	/**
	 * With userAppsOnly, packages flagged FLAG_SYSTEM are skipped; a null context or any failure
	 * gives an empty array rather than null.
	 */
	public static String[] getInstalledPackageNames(Context context, boolean userAppsOnly)
	{
		if( context == null )
			return new String[0];

		try
		{
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			List<String> packageNames = new ArrayList<String>(packages.size());

			for (PackageInfo pi : packages)
			{
				if( userAppsOnly )
				{
					// FLAG_SYSTEM is the lowest bit, so the masked value equals 1 exactly for
					// system packages.
					if( (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1 )
						continue;
				}

				packageNames.add(pi.packageName);
			}

			return packageNames.toArray(new String[packageNames.size()]);
		}
		catch (Exception e)
		{
			Log2.log(Messages.packageFailedMessage.get() + e.getMessage());
		}

		return new String[0];
	}

	/**
	 * Returns the last modification time of the package's source file,
	 * or 0 if it cannot be read.
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static long getPackageModifiedTime(Context context, String packageName)
	{
		if( context == null || packageName == null )
			return 0;

		try
		{
			// An unknown package name throws and ends in the catch, giving 0; File.lastModified
			// also gives 0 when the file cannot be read.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			File file = new File(info.sourceDir);

			return file.lastModified();
		}
		catch (Exception e)
		{
			Log2.log(Messages.packageFailedMessage.get() + e.getMessage());
		}

		return 0;
	}

	// Returns the app records, or null if there are none
	public static AppRecord[] getAppRecords(Context context)
	{
		ArrayList<AppRecord> records = AppRecordLoader.load(context, Messages.appRecordsKey.get());
		AppRecord[] array = null;

		int count = records.size();
		// No records gives null, not an empty array; e.g. three loaded records give an array of
		// three in load order.
		if( count > 0 )
		{
			array = new AppRecord[count];
			array = records.toArray(array);
		}

		return array;
	}

	// Returns all installed package names
	public static String[] getAllPackageNames(Context context)
	{
		// Same list as getInstalledPackageNames with userAppsOnly false, except that a null
		// context throws NullPointerException and PackageManager exceptions reach the caller.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>(packages.size());

		for (PackageInfo p : packages)
		{
			packageNames.add(p.packageName);
		}

		return packageNames.toArray(new String[packageNames.size()]);
	}
}
