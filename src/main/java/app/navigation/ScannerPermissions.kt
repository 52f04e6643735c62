/*
 * Decides which runtime permissions the scanners and notifications need, checks them, and either
 * starts a scanner activity or requests the missing ones. startScanner picks a launcher by
 * platform level: on API 33 and above the lists without storage permissions, below it the lists
 * with them. Each launcher routes the caller's request code to CrontoCodeScannerActivity or
 * QrPaymentScannerActivity. Missing permissions are requested with fixed codes 0 to 3 for the
 * scanners and 4 or 5 for notifications, so results arrive in the fragment's permission callback
 * under those codes. Checking through filterMissingPermissions also shows one rationale dialog per
 * missing permission.
 */
package app.navigation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.BaseMainActivity
import com.lorvito.smartbanking.app.ui.crontoscan.CrontoCodeScannerActivity
import com.lorvito.smartbanking.app.ui.deviceregistration.start.DeviceRegistrationStartFragment
import com.lorvito.smartbanking.app.ui.home.HomeFragment
import com.lorvito.smartbanking.app.ui.qrpaymentscanner.QrPaymentScannerActivity
import kotlinx.coroutines.launch
import dialogs.UiDialogs
import permissions.PermissionHelper
import logging.AppLogger

/**
 * Used by launchScannerWithStorage for the Cronto request codes, that is, below API 33.
 */
val permissionsLegacy: Array<String> = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_PHONE_STATE,
)

/**
 * Used by launchScannerWithoutStorage for the Cronto request codes on API 33 and above.
 */
val permissionsLegacyMinimal: Array<String> = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.READ_PHONE_STATE,
)

/**
 * Used for the QR scanner below API 33 and by getRequiredPermissions below API 33.
 */
val permissionsTiramisu: Array<String> = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.POST_NOTIFICATIONS,
)

/**
 * Used for the QR scanner on API 33 and above and by getRequiredPermissions there.
 */
val permissionsTiramisuMinimal: Array<String> = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.POST_NOTIFICATIONS,
)

val notificationPermission: Array<String> = arrayOf(
    Manifest.permission.POST_NOTIFICATIONS,
)

/**
 * Starts the scanner only when every listed permission is granted or the list is empty; otherwise
 * nothing starts and only the rationale dialogs appear.
 */
fun Fragment.startScannerIfGranted(permissions: Array<String>, context: Context, requestCode: Int) {
    if (filterMissingPermissions(this, permissions, context).isEmpty()) {
        startScanner(requestCode)
    }
}

fun Fragment.isBiometricAvailable(): Boolean {
    AppLogger.logger.info("checkForBiometrics started")

    val biometricManager = BiometricManager.from(requireContext())
    // Only BIOMETRIC_SUCCESS for strong biometrics counts; any other status, such as no hardware
    // or nothing enrolled, gives false.
    return when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
        BiometricManager.BIOMETRIC_SUCCESS -> {
            true
        }

        else -> {
            false
        }
    }
}

/**
 * Runs successCallback when all permissions are granted and failCallback otherwise; neither path
 * requests the missing permissions itself.
 */
fun Fragment.checkAndRequestPermissions(
    permissions: Array<String>,
    context: Context,
    requestCode: Int,
    successCallback: () -> Unit,
    failCallback: () -> Unit,
) {
    val missingPermissions = filterMissingPermissions(this, permissions, context)

    if (missingPermissions.isEmpty()) {
        successCallback()

        // After success, API 33 and above still handles notifications when they are not granted;
        // requestNotificationPermission checks again and requests them with code 4 or 5 if still
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS, context)) {
            requestNotificationPermission(requestCode, successCallback, failCallback)
        }
    } else {
        // The rationale dialogs for the missing permissions have already been shown by
        // filterMissingPermissions at this point.
        failCallback()
    }
}

fun filterMissingPermissions(
    fragment: Fragment,
    permissions: Array<String>,
    context: Context,
): Array<String> {
    if (permissions.isEmpty()) return emptyArray()
    // Keeps the permissions that are not granted, in input order, and shows a rationale dialog for
    // each one as a side effect of the check.
    return permissions.filterNot { perm ->
        isPermissionGranted(perm, context).also { granted ->
            if (!granted) {
                showPermissionRationale(fragment, perm)
            }
        }
    }.toTypedArray()
}

fun openAppSettings(fragment: Fragment) {
    fragment.startActivity(
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", fragment.context?.packageName, null),
        ),
    )
}

/**
 * Casts the host activity to BaseMainActivity, so it throws in any other activity; it acts only
 * when READ_PHONE_STATE is among the activity's missing permissions.
 */
fun Fragment.popBackStackIfPhoneDenied() {
    val activity = activity as BaseMainActivity
    val missing = activity.getMissingPermissions()

    if (Manifest.permission.READ_PHONE_STATE in missing) {
        val navController = findNavController()

        AppLogger.logger.info("Popping back stack because permissions: $missing")

        // Home or login destinations go to the main graph, the device registration start goes to
        // login, and any other destination is left as it is.
        when {
            navController.currentDestination?.javaClass?.name == HomeFragment::class.java.name ||
                navController.currentDestination?.id == R.id.loginFragment -> {
                navController.navigate(R.id.action_to_main_graph)
            }

            navController.currentDestination?.javaClass?.name == DeviceRegistrationStartFragment::class.java.name ||
                navController.currentDestination?.id == R.id.deviceRegistrationStartFragment -> {
                navController.navigate(R.id.action_go_to_login)
            }
        }
    }
}

/**
 * Null or empty names give false without asking the platform.
 */
fun isPermissionGranted(
    permission: String?,
    context: Context,
) = if (permission == null || permission.isEmpty()) false else ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

fun filterGrantedPermissions(
    permissions: Array<String>,
    context: Context,
) = permissions.filterTo(ArrayList(permissions.size)) { isPermissionGranted(it, context) }

/**
 * Returns which required permissions are already granted: taken from the minimal Tiramisu list on
 * API 33 and above, and from the full Tiramisu list below.
 */
fun getRequiredPermissions(context: Context): ArrayList<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    filterGrantedPermissions(
        permissionsTiramisuMinimal, context,
    )
} else {
    filterGrantedPermissions(permissionsTiramisu, context)
}

/**
 * Collection runs in the fragment's lifecycleScope, so it lasts until that scope is cancelled;
 * each PermissionDenied event from the activity navigates to the app lock graph.
 */
fun Fragment.observeScanResults(activity: BaseMainActivity) {
    lifecycleScope.launch {
        activity.eventFlow.collect(ScanStateCollector(this@observeScanResults))
    }
}

fun Fragment.launchScannerWithStorage(requestCode: Int) {
    // Only the listed request codes do anything; any other code returns without starting or
    // requesting.
    when (requestCode) {
        // cronto scanner request codes
        15783, 15785, 87534, 149863, 874562 -> {
            // When granted, the scanner's result comes back under the caller's request code;
            // otherwise the permissions are requested with code 0 here and code 2 in the QR
            // branch.
            if (PermissionHelper.arePermissionsGranted(requireActivity(), *permissionsLegacy)) {
                startActivityForResult(
                    CrontoCodeScannerActivity.Starter.createIntent(requireContext()),
                    requestCode,
                )
            } else {
                requestPermissions(permissionsLegacy, 0)
            }
        }

        // QR payment scanner request code
        1327 -> {
            if (PermissionHelper.arePermissionsGranted(requireActivity(), *permissionsTiramisu)) {
                startActivityForResult(
                    Intent(context, QrPaymentScannerActivity::class.java),
                    requestCode,
                )
            } else {
                requestPermissions(permissionsTiramisu, 2)
            }
        }
    }
}

fun Fragment.launchScannerWithoutStorage(requestCode: Int) {
    when (requestCode) {
        // cronto scanner request codes
        15783,
        15785,
        87534,
        149863,
        874562,
        -> {
            // Same routing as launchScannerWithStorage, but without storage permissions;
            // permission requests use code 1 here and code 3 in the QR branch.
            if (PermissionHelper.arePermissionsGranted(requireActivity(), *permissionsLegacyMinimal)) {
                startActivityForResult(
                    CrontoCodeScannerActivity.Starter.createIntent(requireContext()),
                    requestCode,
                )
            } else {
                requestPermissions(permissionsLegacyMinimal, 1)
            }
        }

        // QR payment scanner request code
        1327 -> {
            if (PermissionHelper.arePermissionsGranted(requireActivity(), *permissionsTiramisuMinimal)) {
                startActivityForResult(
                    Intent(context, QrPaymentScannerActivity::class.java),
                    requestCode,
                )
            } else {
                requestPermissions(permissionsTiramisuMinimal, 3)
            }
        }
    }
}

/**
 * On API 33 and above with notifications granted, only request codes 20 and 2222 run
 * successCallback, and other codes do nothing; failCallback is never called on this branch.
 */
fun Fragment.requestNotificationPermission(requestCode: Int, successCallback: () -> Unit, failCallback: () -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (PermissionHelper.arePermissionsGranted(requireActivity(), *notificationPermission)) {
            when (requestCode) {
                20 -> {
                    AppLogger.logger.info("Registering VASCO with push")
                    successCallback()
                }

                2222 -> {
                    AppLogger.logger.info("Registering VASCO with push")
                    successCallback()
                }
            }
        } else {
            // The permission request code is 5 for 2222 and 4 for everything else, including 20.
            requestPermissions(
                notificationPermission,
                when (requestCode) {
                    20 -> 4
                    2222 -> 5
                    else -> 4
                },
            )
        }
    } else {
        // Below API 33 the check goes through checkAndRequestPermissions, whose own API 33 branch
        // is skipped, so the two functions do not call each other again.
        checkAndRequestPermissions(notificationPermission, requireContext(), requestCode, successCallback, failCallback)
    }
}

/**
 * Camera and notification permissions get their own message and any other permission a fixed
 * English text; the settings button opens the app's details screen, and cancel only dismisses.
 */
fun showPermissionRationale(fragment: Fragment, permission: String) {
    UiDialogs(fragment.requireActivity()).show(
        title = fragment.getString(R.string.missing_permission_title),
        message = when (permission) {
            Manifest.permission.CAMERA -> fragment.getString(R.string.missing_permission_camera_message)
            Manifest.permission.POST_NOTIFICATIONS -> fragment.getString(R.string.missing_permission_notifications_message)
            else -> "Permission is needed. Please enable it in the app settings."
        },
        resumeLabel = fragment.getString(R.string.button_text_to_settings),
        resumeAction = { _, _ -> openAppSettings(fragment) },
        pauseLabel = fragment.getString(R.string.button_text_cancel),
        pauseAction = { dialog, _ -> dialog.dismiss() },
    )
}

fun Fragment.startScanner(requestCode: Int) {
    try {
        // A null destination, or one that is not a fragment destination, throws here and ends in
        // the catch below, so no scanner starts.
        val currentDestination = findNavController().currentDestination as FragmentNavigator.Destination

        AppLogger.logger.info("Starting cronto scanner from " + currentDestination.className)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launchScannerWithoutStorage(requestCode)
        } else {
            launchScannerWithStorage(requestCode)
        }
    } catch (e: Exception) {
        // Any exception from the launch path is logged and swallowed, so callers get no signal
        // that the scanner did not open.
        AppLogger.logger.error("Can't open cronto scanner: $e")
    }
}
