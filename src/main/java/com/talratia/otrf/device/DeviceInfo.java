/*
 * Static helpers that read telephony and SIM details, guarding each call with permission checks
 * and returning an empty string or an error code rather than throwing. Most per-slot queries go
 * through getSubscriptionInfo, which validates the slot, checks the subscription permission or
 * carrier privileges, and returns the active SubscriptionInfo paired with a status code. The
 * callers then either read from that info or turn the code into their result. Phone numbers for a
 * slot come from one of two readers, chosen by the runtime API level.
 */
package com.talratia.otrf.device;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.talratia.otrf.util.StreamEncoder;
import com.talratia.otrf.strings.Strings;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class DeviceInfo {

    private static final int NONE = 0;
    private static final int SLOT_COUNT = 3;

    /**
     * Status codes returned with or instead of a value; each is a distinct power of two from 2^16
     * to 2^19, so none equals 0, which the slot methods use for success.
     */
    public enum ErrorCode {
        GENERAL_ERROR(65536),
        UNSUPPORTED_API(131072),
        WRONG_SLOT_INDEX(262144),
        NO_PERMISSION(524288);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * Always returns an empty string; the telephony lookup only triggers a log when no manager is
     * available.
     */
    public static String getDeviceId(Context context) {
        if (getTelephonyManager(context) == null) {
            Logger2.log(Strings.TELEPHONY_UNAVAILABLE.get());
        }
        return "";
    }

    /**
     * Returns null unless PermissionChecker reports READ_PHONE_STATE as both declared and granted,
     * so a null result means either no permission or no service.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        if (!PermissionChecker.isDeclared(context, "android.permission.READ_PHONE_STATE") || !PermissionChecker.isGranted(context, "android.permission.READ_PHONE_STATE")) {
            return null;
        }
        return (TelephonyManager) context.getSystemService("phone");
    }

    /**
     * Reads a comma-separated ID list from settings, falling back to a second key when the first
     * is null or empty, and keeps the first four characters of each entry, joined by semicolons;
     * "123456,78,ABCDE" becomes "1234;78;ABCD".
     */
    public static String getTruncatedIds(Context context) {
        String value = SettingsReader.read(context, Strings.PRIMARY_ID_LIST_KEY.get());
        if (value == null || value.isEmpty()) {
            value = SettingsReader.read(context, Strings.SECONDARY_ID_LIST_KEY.get());
        }
        String ret = "";
        if (value != null && !value.isEmpty()) {
            String[] ids = value.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].length() > 4) {
                    ids[i] = ids[i].substring(0, 4);
                }
                ret = ret + ids[i] + ";";
            }
            // Drops the semicolon appended after the last entry.
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    /**
     * Fetches the telephony service directly, without the permission check in getTelephonyManager,
     * and returns the operator name only when getSimState reports 5.
     */
    public static String getSimOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager == null) {
            Logger2.log(Strings.TELEPHONY_UNAVAILABLE.get());
            return "";
        } else if (telephonyManager.getSimState() != 5) {
            return "";
        } else {
            return telephonyManager.getSimOperatorName();
        }
    }

    /**
     * Always returns an empty string; the lookup only triggers a log when no telephony manager is
     * available.
     */
    public static String getSubscriberId(Context context) {
        if (getTelephonyManager(context) == null) {
            Logger2.log(Strings.TELEPHONY_UNAVAILABLE.get());
        }
        return "";
    }

    /**
     * From API 30 this needs READ_PHONE_NUMBERS; below that, READ_PHONE_STATE or READ_SMS is
     * enough. A non-empty line-1 number is encoded to bytes with a configured charset and passed
     * through StreamEncoder with a configured encoding; an unsupported charset yields an empty
     * string.
     */
    public static String getPhoneNumber(Context context) {
        String result;
        Boolean hasPermission = false;
        if (VersionHelper.getApiLevel(context) >= 30) {
            if (PermissionChecker.isGranted(context, "android.permission.READ_PHONE_NUMBERS")) {
                hasPermission = true;
            }
        } else if (PermissionChecker.isGranted(context, "android.permission.READ_PHONE_STATE") || PermissionChecker.isGranted(context, "android.permission.READ_SMS")) {
            hasPermission = true;
        }
        if (!hasPermission.booleanValue()) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager == null) {
            Logger2.log(Strings.TELEPHONY_UNAVAILABLE.get());
            return "";
        }
        String result2 = telephonyManager.getLine1Number();
        if (result2 == null) {
            result2 = "";
        }
        if (result2.isEmpty()) {
            return result2;
        }
        try {
            result = StreamEncoder.encode(new ByteArrayInputStream(result2.getBytes(Strings.NUMBER_CHARSET.get())), Strings.NUMBER_ENCODING.get());
        } catch (UnsupportedEncodingException e) {
            result = "";
        }
        return result;
    }

    /**
     * Returns the TelephonyManager's operator code and logs it, or returns an empty string when
     * the manager is unavailable or the code is null or empty.
     */
    public static String getSimOperator(Context context, boolean slot1) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            Logger2.log(Strings.TELEPHONY_UNAVAILABLE.get());
            return "";
        }
        String rawOperator = telephonyManager.getSimOperator();
        String ret = "";
        if (!(rawOperator == null || rawOperator.equals(""))) {
            ret = ret.concat(rawOperator);
        }
        Logger2.log(Strings.SIM_OPERATOR_LOG_PREFIX.get() + ret);
        return ret;
    }

    /**
     * Returns the slot's MNC, or the lookup's status code as decimal text; slot 5 gives "262144",
     * and a permitted lookup that finds no active subscription gives "0".
     */
    public static String getMnc(Context context, int slotIndex) {
        Pair<SubscriptionInfo, Integer> pair = getSubscriptionInfo(context, slotIndex);
        if (pair.first != null) {
            String mnc = ((SubscriptionInfo) pair.first).getMncString();
            return mnc != null ? mnc : "";
        }
        return Integer.toString(((Integer) pair.second).intValue());
    }

    /**
     * Reads SubscriptionInfo.getNumber when any of three grants holds: the subscription permission
     * while VersionHelper reports level 29 or lower, either of two number permissions, or carrier
     * privileges. Returns status 0 with the number, or NO_PERMISSION with an empty string.
     */
    private static Pair<String, Integer> getNumberLegacy(Context context, SubscriptionInfo sub) {
        if (context == null || sub == null) {
            return new Pair<>("", Integer.valueOf(ErrorCode.GENERAL_ERROR.getCode()));
        } else if (Build.VERSION.SDK_INT >= 33) {
            return new Pair<>("", Integer.valueOf(ErrorCode.UNSUPPORTED_API.getCode()));
        } else {
            Boolean validPermission = false;
            if (VersionHelper.getApiLevel(context) <= 29 && PermissionChecker.isGranted(context, Strings.SUBSCRIPTION_PERMISSION.get())) {
                validPermission = true;
            } else if (PermissionChecker.isGranted(context, Strings.PHONE_NUMBER_PERMISSION.get()) || PermissionChecker.isGranted(context, Strings.LEGACY_NUMBER_PERMISSION.get())) {
                validPermission = true;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Strings.TELEPHONY_SERVICE.get());
                if (telephonyManager != null && telephonyManager.hasCarrierPrivileges()) {
                    validPermission = true;
                }
            }
            return new Pair<>(validPermission.booleanValue() ? sub.getNumber() : "", Integer.valueOf(validPermission.booleanValue() ? 0 : ErrorCode.NO_PERMISSION.getCode()));
        }
    }

    /**
     * Looks up the active subscription only if the subscription permission is granted or the app
     * has carrier privileges. The status is 0 whenever the lookup ran, even if it found nothing,
     * and NO_PERMISSION when it was skipped, so a null subscription with status 0 means an empty
     * slot.
     */
    private static Pair<SubscriptionInfo, Integer> getSubscriptionInfo(Context context, int slotIndex) {
        if (context == null) {
            return new Pair<>(null, Integer.valueOf(ErrorCode.GENERAL_ERROR.getCode()));
        } else if (slotIndex < 0 || slotIndex >= 3) {
            return new Pair<>(null, Integer.valueOf(ErrorCode.WRONG_SLOT_INDEX.getCode()));
        } else {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Strings.SUBSCRIPTION_SERVICE.get());
            if (subscriptionManager == null) {
                return new Pair<>(null, Integer.valueOf(ErrorCode.UNSUPPORTED_API.getCode()));
            }
            SubscriptionInfo sub = null;
            Integer retCode = 0;
            boolean hasPrivileges = false;
            if (PermissionChecker.isGranted(context, Strings.SUBSCRIPTION_PERMISSION.get())) {
                hasPrivileges = true;
            } else {
                retCode = Integer.valueOf(ErrorCode.NO_PERMISSION.getCode());
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Strings.TELEPHONY_SERVICE.get());
                if (telephonyManager != null && telephonyManager.hasCarrierPrivileges()) {
                    hasPrivileges = true;
                }
            }
            if (hasPrivileges) {
                sub = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
                // Clears the NO_PERMISSION code set above when carrier privileges allowed the
                // lookup.
                retCode = 0;
            }
            return new Pair<>(sub, retCode);
        }
    }

    /**
     * Checks the subscription permission or carrier privileges again before reading the ICC ID,
     * returning NO_PERMISSION as text if neither holds; otherwise returns the ICC ID, or the
     * lookup's status code as text.
     */
    public static String getIccId2(Context context, int slotIndex) {
        Pair<SubscriptionInfo, Integer> pair = getSubscriptionInfo(context, slotIndex);
        if (pair.first != null) {
            if (!PermissionChecker.isGranted(context, Strings.SUBSCRIPTION_PERMISSION.get())) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Strings.TELEPHONY_SERVICE.get());
                if (telephonyManager == null || !telephonyManager.hasCarrierPrivileges()) {
                    return Integer.toString(ErrorCode.NO_PERMISSION.getCode());
                }
            }
            return ((SubscriptionInfo) pair.first).getIccId();
        }
        return Integer.toString(((Integer) pair.second).intValue());
    }

    /**
     * Starts from granted (0) and returns true when the primary permission is granted to this
     * process, or otherwise when the fallback is; a missing API-29 permission is only logged and
     * does not change the result.
     */
    private static boolean hasPhonePermission(Context context) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        int contextPermission = 0;
        if (VersionHelper.getApiLevel(context) >= 29 && context.checkPermission(Strings.API29_PERMISSION.get(), pid, uid) != 0) {
            Logger2.log(Strings.API29_PERMISSION_MISSING.get());
        }
        // Either the primary or the fallback permission is enough
        if (context.checkPermission(Strings.PRIMARY_PERMISSION.get(), pid, uid) != 0) {
            contextPermission = context.checkPermission(Strings.FALLBACK_PERMISSION.get(), pid, uid);
        }
        return contextPermission == 0;
    }

    /**
     * The service check comes before the slot check, so a missing telephony service yields
     * GENERAL_ERROR even for a bad index.
     */
    public static int getSimState(Context context, int slotIndex) {
        int ret = ErrorCode.GENERAL_ERROR.getCode();
        if (context == null) {
            return ret;
        }
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService("phone");
        if (telMgr == null) {
            Logger2.log(Strings.TELEPHONY_UNAVAILABLE.get());
            return ret;
        } else if (slotIndex < 0 || slotIndex >= 3) {
            return ErrorCode.WRONG_SLOT_INDEX.getCode();
        } else {
            return telMgr.getSimState(slotIndex);
        }
    }

    /**
     * Returns an empty number with the lookup status when the slot has no subscription; otherwise
     * it picks the API-33 reader or the legacy reader by SDK level.
     */
    public static Pair<String, Integer> getPhoneNumberForSlot(Context context, int slotIndex) {
        int ver = Build.VERSION.SDK_INT;
        Pair<SubscriptionInfo, Integer> subInfo = getSubscriptionInfo(context, slotIndex);
        if (subInfo.first == null) {
            return new Pair<>("", (Integer) subInfo.second);
        }
        if (ver >= 33) {
            return getNumberApi33(context, (SubscriptionInfo) subInfo.first);
        }
        return getNumberLegacy(context, (SubscriptionInfo) subInfo.first);
    }

    /**
     * Reads SubscriptionManager.getPhoneNumber by subscription ID when the phone-number permission
     * or carrier privileges allow it; an exception gives GENERAL_ERROR, and a missing
     * SubscriptionManager leaves an empty number with status 0.
     */
    private static Pair<String, Integer> getNumberApi33(Context context, SubscriptionInfo sub) {
        if (context == null || sub == null) {
            return new Pair<>("", Integer.valueOf(ErrorCode.GENERAL_ERROR.getCode()));
        } else if (Build.VERSION.SDK_INT < 33) {
            return new Pair<>("", Integer.valueOf(ErrorCode.UNSUPPORTED_API.getCode()));
        } else {
            Boolean validPermission = false;
            Integer retCode = 0;
            if (PermissionChecker.isGranted(context, Strings.PHONE_NUMBER_PERMISSION.get())) {
                validPermission = true;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Strings.TELEPHONY_SERVICE.get());
                if (telephonyManager != null && telephonyManager.hasCarrierPrivileges()) {
                    validPermission = true;
                }
            }
            String number = "";
            if (validPermission.booleanValue()) {
                try {
                    SubscriptionManager subMgr = (SubscriptionManager) context.getSystemService(Strings.SUBSCRIPTION_SERVICE.get());
                    if (subMgr != null) {
                        number = subMgr.getPhoneNumber(sub.getSubscriptionId());
                    }
                } catch (Exception e) {
                    number = "";
                    retCode = Integer.valueOf(ErrorCode.GENERAL_ERROR.getCode());
                }
            } else {
                number = "";
                retCode = Integer.valueOf(ErrorCode.NO_PERMISSION.getCode());
            }
            return new Pair<>(number, retCode);
        }
    }

    /**
     * Same contract as getMnc, returning the MCC string.
     */
    public static String getMcc(Context context, int slotIndex) {
        Pair<SubscriptionInfo, Integer> pair = getSubscriptionInfo(context, slotIndex);
        if (pair.first != null) {
            String mcc = ((SubscriptionInfo) pair.first).getMccString();
            return mcc != null ? mcc : "";
        }
        return Integer.toString(((Integer) pair.second).intValue());
    }

    /**
     * Returns "1" for an embedded SIM and "0" for a physical one, otherwise the status as text, so
     * "0" can also mean an empty slot.
     */
    public static String isEmbeddedSim(Context context, int slotIndex) {
        Pair<SubscriptionInfo, Integer> pair = getSubscriptionInfo(context, slotIndex);
        if (pair.first != null) {
            return String.valueOf(((SubscriptionInfo) pair.first).isEmbedded() ? 1 : 0);
        }
        return Integer.toString(((Integer) pair.second).intValue());
    }

    /**
     * Matches the slot range 0 to 2 that getSubscriptionInfo and getSimState accept.
     */
    public static int getMaxSlots() {
        return 3;
    }
}
