/*
 * Starts and stops NFC foreground dispatch for IsoDep tags on an activity, and sorts NFC error
 * codes into recoverable or not. When enabling dispatch throws SecurityException, the code checks
 * whether the app has usage-stats access. If it does not, it opens the usage access settings
 * screen and counts these attempts in the static retryCount, which is shared by all calls.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.provider.Settings;

import com.ralnevio.documentreader.api.ReaderHolder;

import java.util.List;

public class NfcUtils {

    /**
     * Counts settings launches after security errors; it goes back to 0 when usage access is found
     * or when the limit is passed.
     */
    public static int retryCount;

    public static boolean hasUsageAccess(Context context) {
        final UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        final long endTime = System.currentTimeMillis();
        // Looks back 1,000,000 ms, about 16.7 minutes; any usage record in that window counts as
        // having access.
        final long beginTime = endTime - 1000 * 1000;
        List list = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);

        return list.size() > 0;
    }

    // Only a few specific error codes count as recoverable
    public static boolean isRecoverableNfcError(int errorCode) {
        // True for exactly four codes: -2147352576, -2147418112, -2096693248 and
        // Integer.MIN_VALUE; every other value, including 1, gives false.
        return errorCode != 1 && errorCode != -2046820352 && errorCode != -2147352572
                && (errorCode == -2147352576 || errorCode == -2147418112 || errorCode == -2147352576
                || errorCode == -2046820352 || errorCode == -2096693248 || errorCode == Integer.MIN_VALUE);
    }

    public static void enableNfcDispatch(Activity activity, NfcAdapter adapter) {
        // Declare intent to be invoked when tag is discovered
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());

        // Create a PendingIntent object so the Android system can populate it with the details of the tag
        int FLAG_MUTABLE = 0x02000000;
        // Apps targeting Android 12 (S) and later must give a mutability flag, so the FLAG_MUTABLE
        // value is passed there to let the system add the tag details; older versions get 0.
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                activity.getApplicationContext(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? FLAG_MUTABLE : 0);

        // declare intent filters and tech lists
        final IntentFilter filters[] = new IntentFilter[1];
        final String techList[][] = new String[][]{new String[]{IsoDep.class.getName()}};

        filters[0] = new IntentFilter();
        filters[0].addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        filters[0].addCategory(Intent.CATEGORY_DEFAULT);

        // enable NFC dispatch for specified tech list
        try {
            adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
        } catch (SecurityException securityException) {
            ReaderHolder.getInstance().logger.logError("Nfc security error: " + securityException.getMessage());
            if (hasUsageAccess(activity)) {
                retryCount = 0;
                return;
            } else {
                // The test uses the value before the increment, so the settings screen opens on
                // the first four failures (counts 0 to 3) and the fifth resets the count and
                // returns.
                if (retryCount++ > 3) {
                    retryCount = 0;
                    return;
                }

                ReaderHolder.getInstance().logger.logDebug("Start ACTION_USAGE_ACCESS_SETTINGS intent");
                activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 0);
            }
        }
        ReaderHolder.getInstance().logger.logDebug("NFC adapter dispatch enabled for " + IsoDep.class.getName());
    }

    public static void disableNfcDispatch(Activity activity, NfcAdapter adapter) {
        // disable NFC dispatch
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
            ReaderHolder.getInstance().logger.logDebug("NFC adapter dispatch disabled");
        }
    }
}
