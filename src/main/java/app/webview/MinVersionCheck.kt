/*
 * Checks the app against the minimum-version response held by the connection status handler, then
 * settles whether the CDN environment is used. checkMinVersion reads the stored response, compares
 * the installed version name and the device SDK against the "android" block, and reports exactly
 * one result to the handler. It then passes the response's "cdn" flag into applyCdnSetting. Any
 * failure along the way goes to handleError together with the optional activity.
 */
package app.webview

import androidx.fragment.app.FragmentActivity
import app.lifecycle.AppBuildInfo
import com.lorvito.smartbanking.R
import com.lorvito.smartbanking.app.App
import config.AppConfig
import logging.AppLogger
import org.json.JSONException
import org.json.JSONObject

class MinVersionCheck {
    companion object {
        fun checkMinVersion(handleError: (Exception, FragmentActivity?) -> Unit, activity: FragmentActivity? = null) {
            // A missing or non-JSONObject response reaches handleError and returns at once, so no
            // version result is reported and the CDN setting is left untouched.
            val response: JSONObject = try {
               (App.appContext() as App).connectionStatusHandler().minVersionResponse.value as JSONObject?
                    ?: throw Exception("No min version response")
            } catch (e: Exception) {
                handleError.invoke(e, activity)
                return
            }
            try {
                // CDN stays enabled when the response has no "cdn" flag
                var applyCdn = true
                try {
                    applyCdn = response.getBoolean("cdn")
                } catch (e: JSONException) {
                }
                val getMinVersion = response.getJSONObject("android")

                val minimumVersion = getMinVersion.getString("minVersion")
                val prefOsMinVersion = getMinVersion["minOSVersion"]

                // minOSVersion may arrive as a JSON number or as a numeric string, so 21 and "21"
                // both give 21. Any other type throws here and ends in handleError.
                val mininumOSVersion: Int = prefOsMinVersion as? Int ?:(prefOsMinVersion as String).toInt()
                val versionComparison = compareVersions(AppBuildInfo.versionName(), minimumVersion)
                // An app version that is too old takes precedence, so the SDK check runs only once
                // the version passes.
                if (versionComparison < 0) {
                    (App.appContext() as App).connectionStatusHandler().onVersionTooOld()
                } else if (mininumOSVersion > AppBuildInfo.sdkVersion()) {
                    (App.appContext() as App).connectionStatusHandler().onMinSdkTooSmall()
                } else {
                    (App.appContext() as App).connectionStatusHandler().onVersionIsValid()
                }
                // If the environment list can't be copied, an empty list is used, and
                // applyCdnSetting then has no first environment to run.
                val environments = try {
                    AppConfig.environments().toMutableList()
                } catch (e: UnsupportedOperationException) {
                    AppLogger.info("EnvironmentsScreen","Operation not supported: ${e.message}")
                    mutableListOf()
                }

                applyCdnSetting(environments, applyCdn)
                AppLogger.info("getMinMobileVersion: $getMinVersion")
                AppLogger.info("Is CDN environment: ${AppConfig.isCdnEnvironment()}")
            } catch (e: Exception) {
                handleError.invoke(e, activity)
            }

        }

        fun applyCdnSetting(
            environments: List<Pair<AppConfig.Environment, () -> Unit>>,
            applyCdn: Boolean
        ) {
            // Non-production builds other than "integration" always turn CDN off and stop here.
            // Integration builds select the default environment, run the first environment's
            // action, and then fall through to the same resource check that production uses.
            if (AppBuildInfo.buildType() != "production") {
                if (AppBuildInfo.buildType() == "integration") {
                    AppConfig.selectDefaultEnvironment()
                    environments.firstOrNull()
                        ?.let {
                            it.second()
                        }
                } else {
                    AppConfig.setCdnEnvironment(false)
                    return
                }
            }
            // When the isFinishedProductionApp resource is true, CDN is forced off whatever the
            // response says. Otherwise the response's flag, which defaults to true, is applied.
            if (!App.appContext().resources.getBoolean(R.bool.isFinishedProductionApp)) {
                AppConfig.setCdnEnvironment(applyCdn)
            } else {
                AppConfig.setCdnEnvironment(false)
            }
        }


        /**
         * Returns -1, 0 or 1 as str1 is older than, equal to or newer than str2, comparing
         * dot-separated parts as integers. For example, "1.2.3" against "1.2.10" stops at index 2
         * and compares 3 with 10, which gives -1. A part that isn't numeric throws
         * NumberFormatException.
         */
        fun compareVersions(str1: String, str2: String): Int {
            val latestParts = str1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val minimumParts = str2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var i = 0
            // Equal parts are compared as strings, so "01" and "1" count as different here and are
            // only compared numerically below.
            while (i < latestParts.size && i < minimumParts.size && latestParts[i] == minimumParts[i]) {
                i++
            }
            if (i < latestParts.size && i < minimumParts.size) {
                val diff = latestParts[i].toInt().compareTo(minimumParts[i].toInt())
                return Integer.signum(diff)
            } else {
                // When one version is a prefix of the other, the longer one counts as newer, so
                // "1.2" against "1.2.0" gives -1.
                val diff = latestParts.size - minimumParts.size
                return Integer.signum(diff)
            }
        }
    }
}
