/*
 * Wraps a native risk-assessment SDK (the `tas` and `a_2` classes) in a process-wide singleton
 * that turns its integer return codes and reference-holder objects into plain Kotlin values and
 * log lines. `initSdK` must succeed before the other calls are useful; it sets `isInitialized`.
 * `checkRiskItems` relies on `getRiskAssessmentItems` producing formatted strings through
 * `draItem2String`, then parses those strings back. The session helpers share `sessionRef` and
 * `sessionId`, and an overlay callback writes `overlayFound`, which callers poll and reset. Most
 * pass-through wrappers return -2 when the SDK call throws, and `getMessageForResult` can turn
 * that code into text.
 */
package com.ibm.sdkWrapper

import android.content.Context
import android.util.Log
import com.talratia.tas.TAS_CLIENT_INFO
import com.talratia.tas.TAS_DRA_ITEM_INFO
import com.talratia.tas.TAS_INT_REF
import com.talratia.tas.TAS_LONG_REF
import com.talratia.tas.TAS_OBJECT
import com.talratia.tas.TAS_OBJECT_REF
import com.talratia.tas.TAS_RA_ACTIVITY_DATA
import com.talratia.tas.TAS_RA_ACTIVITY_DATA_REF
import com.talratia.tas.TAS_RA_RISK_ASSESSMENT
import com.talratia.tas.TAS_STATUS_INFO
import com.talratia.tas.TAS_STRING_REF
import com.talratia.tas.TAS_VERSION_INFO
import com.talratia.tas.TasCallbacks
import com.talratia.tas.a_2
import com.talratia.tas.tas
import logging.AppLogger

@Suppress("unused")
object TalratiaSdkHandler {
    /**
     * Set only by `initSdK`: true after a 0 or -9 return, false after any other code or an
     * exception.
     */
    var isInitialized = false
    @Suppress("MemberVisibilityCanBePrivate")
    const val LOG_TAG = "LGTTalratiaImpl"
    /**
     * Created lazily by `createSession`, which reuses an existing instance. `destroySession`
     * clears it, so a session call made after destroy starts from a new reference object.
     */
    var sessionRef: TAS_OBJECT_REF? = null
        private set
    /**
     * Monitored item names. `checkRiskItems` keeps only these names, and `recalcRiskAssessment`
     * iterates them in this order.
     */
    val RISK_ITEMS = listOf(
        "os.rooted", "os.rooted.hiders",
        "device.emulator",
        "virtual.env",
        "malware.any"
    )
    /**
     * Holds the value passed to `createSession` or `updateSessionId`; `destroySession` sets it
     * back to null.
     */
    var sessionId: String? = null
        private set
    /**
     * Written from the overlay callback built in `getCallbacksMap` with that callback's app name;
     * read by `wasOverlayFound` and cleared by `resetOverlayFound`.
     */
    private var overlayFound:String? = null

    /**
     * Passed to `tas.u` in `recalcRiskAssessment` as a millisecond timeout.
     */
    private const val BG_OPS_TIMEOUT_IN_MS = 15000
    private const val DEFAULT_BEHAVE_TIMEOUT = 10000

    private fun SdkHandler() {
    }

    /**
     * Copies the three `TasClientConfig` credentials into a client-info object and passes it to
     * `a_2.a`. Returns the resulting `isInitialized` flag, so callers cannot tell a fresh
     * initialization from a repeated one.
     */
    fun initSdK(appContext: Context,  function: (String) -> Unit): Boolean {
        AppLogger.tagged(LOG_TAG).debug("initSdK - start")
        try {
            val tasClientInfo = TAS_CLIENT_INFO()
            tasClientInfo.vendorId = TasClientConfig.vendorId
            tasClientInfo.clientId = TasClientConfig.clientId
            tasClientInfo.clientKey = TasClientConfig.clientKey
            val retCode = a_2.a(
                appContext, tasClientInfo, 0,
                2
            )

            AppLogger.tagged(LOG_TAG).info("initSdK - Initialization retCode: %s", retCode)
            // -9: already initialized, 0: success
            isInitialized = (retCode == -9) || (retCode == 0)

            // The device key is read and logged only after a successful or repeated
            // initialization.
            if (isInitialized){
                AppLogger.tagged(LOG_TAG).info("Device Key: %s", getDeviceKey())
            }
        }
            catch (e:Exception){
            // Any exception from building the client info or from the SDK call leaves the handler
            // marked uninitialized.
            isInitialized = false
            AppLogger.tagged(LOG_TAG).warn("initSdK - Exception while initializing Talratia SDK:%s",
                e.message)
        }
        AppLogger.tagged(LOG_TAG).debug("initSdK - end")
        return isInitialized
    }
    /**
     * Returns an error result only when the item array is null. Otherwise it returns a risk result
     * if a monitored item has a value of at least 1000, and noRisk if none does.
     */
    fun checkRiskItems(recalculate: Boolean): TalratiaResults {
        //get risk items and parse them to the relevant parts needed for checking for risks
        val riskItems = getRiskAssessmentItems(recalculate) ?:  return  TalratiaResults.error("Risk items null")
        // Each entry is split on ", " in the layout written by `draItem2String`. For example,
        // "Name: 'os.rooted', Value: 1000, Error: 0, ValueTag:t, Last Calculated:…, Additional
        // Data:x" gives Triple("os.rooted", 1000, "x"). Placeholder and "Removal_cookie:" lines
        // have no "Name:", so they are dropped.
        val riskItemsList = riskItems.mapNotNull { riskItem ->
            if (riskItem.contains("Name:")) {
                val details = riskItem.split(", ")
                val name = details[0].substringAfter("Name: '").substringBefore("'")
                // `toInt` throws `NumberFormatException` if the Value field is not an integer;
                // nothing in this method catches it.
                val value = details[1].substringAfter("Value: ").toInt()
                // Index 5 is the additional-data field because the timestamp layout in
                // `draItem2String` contains spaces but never ", ".
                val additionalData = details[5].substringAfter("Additional Data:")
                Triple(name, value, additionalData)
            } else {
                null
            }
        }
        //keep only the monitored risk items
        val malwareRiskItems = riskItemsList.filter { RISK_ITEMS.contains(it.first) }
        //refine malware risks
        val malWareVisibleRiskItems = malwareRiskItems.filter { it.second >= 1000 }
        // if there are any malware risks on the device
        if (malWareVisibleRiskItems.isNotEmpty()){
            // The log list covers every monitored item, including those below the 1000 threshold,
            // not only the items that triggered the result.
            val detailsToLog = mutableListOf("")
            // generate logs list
            malwareRiskItems.forEach { riskItem ->
                detailsToLog.add((
                        "Name: ${riskItem.first}, Value: ${riskItem.second}" +
                                if (riskItem.third.isNotEmpty()) ", Additional Data: ${riskItem.third}" else ""
                        ))
            }
            //add detail of the first risk item that was found
            return if (malWareVisibleRiskItems.first().first == "malware.any" ){
                // Only the first qualifying item decides the status, in the order the SDK reported
                // them. If "malware.any" comes first, its additional data becomes the detail; any
                // other monitored name first yields the unsecure-device status.
                TalratiaResults.risk(TalratiaStatus.RISK_MALWARE, malWareVisibleRiskItems.first().third, detailsToLog.toTypedArray())
            } else{
                TalratiaResults.risk(TalratiaStatus.RISK_UNSECURE_DEVICE, "unsecure", detailsToLog.toTypedArray())
            }
        }
        AppLogger.info("no risks -> continue")
        //no risks were found
         return TalratiaResults.noRisk()
    }


    fun wasOverlayFound(): String? {
        return  overlayFound
    }

    fun resetOverlayFound(){
        overlayFound = null
    }

    /**
     * Builds a map whose only entry, under key 2, is an overlay callback. The callback records the
     * overlay app name and forwards it to the caller's lambda; the `!!` throws if the SDK passes a
     * null app name.
     */
    private fun getCallbacksMap(onOverlayActiveInSystem: (String) -> Unit): MutableMap<Int, Any> {
        val tasOverlayFoundCbInf =
            TasCallbacks.OverlayFoundCallbackInterface { pkg_name, malware_name, app_name ->
                overlayFound = app_name
                AppLogger.tagged(LOG_TAG).info("CB: Overlay is detected- pkg_name: %s", pkg_name)
                AppLogger.tagged(LOG_TAG).info("CB: Overlay is detected- malware_name: %s", malware_name)
                AppLogger.tagged(LOG_TAG).info("CB: Overlay is detected- app_name: %s", app_name)
                onOverlayActiveInSystem(app_name!!)
            }
        val cbMap: MutableMap<Int, Any> = HashMap()
        // callback for getting details of an overlay application
        cbMap[2] = tasOverlayFoundCbInf
        return cbMap
    }

    /**
     * Formats one item as the comma-separated line that `checkRiskItems` parses. Changing the
     * field order or the ", " separator here breaks that parser. The timestamp uses one argument
     * for every field, for example "2020-March-05 14:07:09.123".
     */
    private fun draItem2String(draItemInfo: TAS_DRA_ITEM_INFO): String {
        val name = draItemInfo.itemName
        val value = draItemInfo.itemValue
        val error = draItemInfo.itemError
        val valueTag = draItemInfo.itemValueTag
        val lastCalculated = draItemInfo.lastCalculated
        val last_calc_str = String.format("%1\$tY-%1\$tB-%1\$td %1\$tH:%1\$tM:%1\$tS.%1\$tL", lastCalculated)
        val add_data = draItemInfo.additionalData
        return "Name: '$name', Value: $value, Error: $error, ValueTag:$valueTag, Last Calculated:$last_calc_str, Additional Data:$add_data"
    }

    fun updateSessionId(newSessionId : String){
        sessionId = newSessionId
    }

    /**
     * Calls `tas.h` twice with the same long reference: first with a null string reference, then
     * with a real one. The value is read only if both calls return 0; otherwise `deviceKey` keeps
     * its initial value.
     */
    private fun getDeviceKey(): String? {
        AppLogger.tagged(LOG_TAG).debug("getDeviceKey - start")
        val deviceKeyRetrunVal = TAS_STRING_REF()
        var deviceKey: String? = ""
        // check size
        val tmpLong = TAS_LONG_REF()
        var retCode = tas.h(null, tmpLong)
        if (retCode != 0) {
            AppLogger.tagged(LOG_TAG).warn("getDeviceKey - failed to get Device Key's length; error: %s", retCode)
        } else {
            retCode = tas.h(deviceKeyRetrunVal, tmpLong)
            if (retCode == 0) {
                deviceKey = deviceKeyRetrunVal.get_value()
            } else {
                AppLogger.tagged(LOG_TAG).warn("getDeviceKey - failed to get Device Key's value error: %s", retCode)
            }
        }

        AppLogger.tagged(LOG_TAG).info( "getDeviceKey - The device key is: %s", deviceKey)
        AppLogger.tagged(LOG_TAG).debug("getDeviceKey - end")
        return deviceKey
    }

    fun getConfVer(): String {
        // Formats the integer configuration version with no padding.
        return String.format("%d", getVersionInfo().confVer)
    }

    fun getCurrentVersion() : String {
        val versionInfo = getVersionInfo()

        // Zero-pads each part to two digits: major 3, minor 1, build 7 gives "03.01.07".
        return String.format("%02d.%02d.%02d", versionInfo.major, versionInfo.minor, versionInfo.build)
    }

    fun getMachineID() : String{
        return ""
    }

    /**
     * Builds one formatted line per readable item and appends removal-cookie lines after a
     * "malware.any" item. On an exception it returns whatever lines were collected before the
     * failure, so it never returns null.
     */
    fun getRiskAssessmentItems(recalculate : Boolean): Array<String>? {
        AppLogger.tagged(LOG_TAG).info("%s - start", "getRiskAssessmentItems")
        val draDetails = arrayListOf<String>()
        try {
            var retCode = 0
            val objectRef = TAS_OBJECT_REF()
            retCode = tas.a(objectRef)
            // Nonzero return codes in this method are only logged; execution continues with
            // whatever the reference objects hold.
            if (retCode != 0) {
                AppLogger.tagged(LOG_TAG).warn("TasDraGetRiskAssessment failed with %s", retCode)
            }
            val raObject = objectRef.get_value()

            val countRef = TAS_INT_REF()
            if (!recalculate)
                retCode = tas.d(raObject, countRef)
            else{
                tas.d(raObject, countRef) //Dont remove this line!
                // When recalculating, the count comes from the `tas.d` call made before
                // `recalcRiskAssessment`, and the status checked next is the recalculation result.
                retCode = recalcRiskAssessment(raObject!!)
            }
            if (retCode != 0) {
                AppLogger.tagged(LOG_TAG).warn("TasDraGetRiskItemCount failed with %s", retCode)
            }
            val count = countRef.get_value()

            AppLogger.tagged(LOG_TAG).info("Calculated Risk Items :")
            // A single info object is reused for every index; each iteration formats it before the
            // next `tas.b` call overwrites it.
            val info = TAS_DRA_ITEM_INFO()
            for (i in 0 until count) {
                retCode = tas.b(raObject, i, info)
                if (retCode != 0) {
                    AppLogger.tagged(LOG_TAG).warn("TasDraGetRiskItemCount failed with %s on index %s", retCode, i)
                } else {
                    val s = draItem2String(info)
                    draDetails.add(s)
                    AppLogger.tagged(LOG_TAG).info("%2d. %s", i + 1, s)
                    if (("malware.any" == info.itemName)) {
                        getMalwareAppNames(info, draDetails)
                    }
                }
            }
            // Guarantees a non-empty array; `checkRiskItems` drops this line because it has no
            // "Name:".
            if (draDetails.isEmpty()) {
                draDetails.add("No DRA items to display")
            }
            retCode = tas.e(raObject)
            if (retCode != 0) {
                AppLogger.tagged(LOG_TAG).warn("TasDraReleaseRiskAssessment failed with %s", retCode)
            }
        } catch (e: Exception) {
            AppLogger.tagged(LOG_TAG).error(e, "%s failed due to ", "getRiskAssessmentItems")
        }

        AppLogger.tagged(LOG_TAG).info("%s - end", "getRiskAssessmentItems")
        return draDetails.toTypedArray()
    }

    /**
     * This wrapper, and the similar pass-through wrappers below it, returns the SDK code
     * unchanged, or -2 if the call throws.
     */
    fun getStatus(status_info: TAS_STATUS_INFO?) : Int{
        AppLogger.tagged(LOG_TAG).debug("%s - start", "getStatus")
        var retCode = -2

        try{
            retCode = tas.r(status_info)
        } catch(e : Exception) {
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with exception", "getStatus")
        }

        AppLogger.tagged(LOG_TAG).debug("%s - end", "getStatus")
        return retCode
    }

    fun createActivityData(activity_data_ref : TAS_RA_ACTIVITY_DATA_REF?) : Int{
        AppLogger.tagged(LOG_TAG).debug("%s - start", "createActivityData")
        var retCode = -2

        try{
            retCode = tas.m(activity_data_ref)
        } catch (e : Exception){
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with exception", "createActivityData")
        }

        AppLogger.tagged(LOG_TAG).debug("%s - end", "createActivityData")
        return retCode
    }

    fun getRiskAssessment(session_obj : TAS_OBJECT?, user_activity : String?, activity_data : TAS_RA_ACTIVITY_DATA?, risk_assessment : TAS_RA_RISK_ASSESSMENT?, timeout : Int) : Int {
        AppLogger.tagged(LOG_TAG).debug("%s - start", "getRiskAssessment")
        var retCode = -2

        try{
            retCode = tas.q(session_obj, user_activity, activity_data, risk_assessment, timeout)
        } catch(e : Exception) {
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with exception", "getRiskAssessment")
        }

        AppLogger.tagged(LOG_TAG).debug("%s - end", "getRiskAssessment")
        return retCode
    }

    fun notifyUserActivity(session_obj : TAS_OBJECT?, user_activity : String?, activity_data : TAS_RA_ACTIVITY_DATA?, timeout : Int) : Int{
        AppLogger.tagged(LOG_TAG).debug("%s - start", "notifyUserActivity")
        var retCode = -2

        try{
            retCode = tas.s(session_obj, user_activity, activity_data, timeout)
        } catch (e : Exception){
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with exception", "notifyUserActivity")
        }
        
        AppLogger.tagged(LOG_TAG).debug("%s - end", "notifyUserActivity")
        return retCode
    }

    fun createSession(bankSessionId : String) : Int{
        AppLogger.tagged(LOG_TAG).debug("%s - start", "createSession")
        var retCode = -2

        // Keeps the existing reference object if one is present, so a second `createSession`
        // passes the same holder again.
        if (sessionRef == null){
            sessionRef = TAS_OBJECT_REF()
        } 

        // The session id is stored before the SDK call, so it stays set even when `tas.n` fails or
        // throws.
        sessionId = bankSessionId

        try{
            retCode = tas.n(sessionRef, sessionId)
        } catch (e : Exception){
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with exception", "createSession")
        }

        AppLogger.tagged(LOG_TAG).debug("%s - end", "createSession")
        return retCode
    }

    fun destroySession() : Int{
        AppLogger.tagged(LOG_TAG).debug("%s - start", "destroySession")
        var retCode = -2

        try{
            // With no session reference this yields -2 without calling the SDK.
            retCode = sessionRef?.let { tas.p(it.get_value()) } ?: -2
        } catch (e : Exception){
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with exception", "destroySession")
        }

        AppLogger.tagged(LOG_TAG).debug("%s - end", "destroySession")
        //reset values of sdk 
        sessionRef = null
        // Both fields are cleared whatever the return code, so a failed destroy still leaves the
        // handler with no session.
        sessionId = null
        
        return retCode     
    }

    fun activityAddData(activity_data : TAS_RA_ACTIVITY_DATA?, key : String?, value : String?) : Int{
        AppLogger.tagged(LOG_TAG).debug("%s - start", "activityAddData")
        var retCode = -2

        try{
            retCode = tas.l(activity_data, key, value)
        } catch (e : Exception){
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with exception", "activityAddData")
        }

        AppLogger.tagged(LOG_TAG).debug("%s - end", "activityAddData")
        return retCode
    }

    fun destroyActivityData(activity_data : TAS_RA_ACTIVITY_DATA?) : Int{
        AppLogger.tagged(LOG_TAG).debug("%s - start", "destroyActivityData")
        var retCode = -2

        try{
            retCode = tas.o(activity_data)
        } catch (e : Exception){
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with exception", "destroyActivityData")
        }

        AppLogger.tagged(LOG_TAG).debug("%s - end", "destroyActivityData")
        return retCode
    }

    /**
     * Installs an anonymous logger callback that writes SDK messages to the Android log under the
     * tag "LoggerCallback", and passes this object as the extra argument to `a_2.b`. Unlike the
     * other wrappers, exceptions are not caught here.
     */
    fun setLoggerCallback(appContext: Context?) : Int{
        val loggerCallback = object : TasCallbacks.LoggerCallbackInterface {
            val LOGGER_CALLBACK_TAG = "LoggerCallback"

            override fun LoggerCallback(severity: Int, authority: String, location: String, msg: String, callback_ctxt: Any) {
                // SDK severities are one below the android.util.Log priorities
                Log.println(severity + 1, LOGGER_CALLBACK_TAG, msg)
            }
        }
        val retCode = a_2.b(appContext, loggerCallback, this)
        return retCode
    }

    fun setPUID(puid : String?) : Int{
        AppLogger.tagged(LOG_TAG).debug("%s -start", "setPUID")
        var retCode = -2

        try{
            retCode = tas.t(puid)
        } catch (e : Exception){
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with exception", "setPUID")
        }

        AppLogger.tagged(LOG_TAG).debug("%s - end", "setPUID")
        return retCode
    }

    /**
     * Returns the version object even when `tas.g` fails or throws, in which case the callers
     * format whatever field values it already holds.
     */
    private fun getVersionInfo(): TAS_VERSION_INFO {
        AppLogger.tagged(LOG_TAG).debug("%s - start", "getVersionInfo")
        val versionInfoObj = TAS_VERSION_INFO()

        try {
            val retCode = tas.g(versionInfoObj)
            AppLogger.tagged(LOG_TAG).debug("%s - After calling TasGetCurrentVersion; retCode: %s", "getVersionInfo", retCode)
        } catch (e: Exception) {
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with exception", "getVersionInfo")
        } finally {
            AppLogger.tagged(LOG_TAG).debug("%s - end", "getVersionInfo")
        }
        return versionInfoObj
    }

    /**
     * Calls `tas.f` once and logs a nonzero code. It does not change `isInitialized`, `sessionRef`
     * or `sessionId`.
     */
    fun finalize() { 
        AppLogger.tagged(LOG_TAG).info("%s - start", "finalize")

        try{
            val retCode = tas.f()

            if (retCode != 0) {
                AppLogger.tagged(LOG_TAG).warn("Failed to terminate the Mobile SDK. error: %s", retCode)
            } 
        } catch (e : Exception){
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with exception", "finalize")
        }


        AppLogger.tagged(LOG_TAG).info("%s - end", "finalize")
    }

    /**
     * Appends a "Removal_cookie: …" line for each detected entry whose name and cookie are both
     * readable and non-empty; the name is checked but not added. A zero count appends a fixed
     * message instead. The early returns skip the closing log line.
     */
    private fun getMalwareAppNames(draItemInfo: TAS_DRA_ITEM_INFO, draDetails: ArrayList<String>) {
        AppLogger.tagged(LOG_TAG).info("%s - start", "getMalwareAppNames")

        try{
            val intRefObj = TAS_INT_REF()
            val retCode1 = tas.j(draItemInfo.itemObject, "detected_info", intRefObj)

            if (retCode1 != 0) {
                AppLogger.tagged(LOG_TAG).warn("TasObGetCollectionPropertyCount failed with %s", retCode1)

                return
            }

            val int = intRefObj.get_value()

            if (int == 0) {
                draDetails.add("No additional risk score details available.")

                return
            }

            for (i in 0 until int){
                val objRef = TAS_OBJECT_REF()
                val retCode2 = tas.i(draItemInfo.itemObject, "detected_info", i, objRef)

                if (retCode2 != 0) {
                    AppLogger.tagged(LOG_TAG).warn("TasObGetCollectionObjectPropertyItem failed with %s", retCode2)
                } else {
                    val strRefName = TAS_STRING_REF()
                    val strRefCookie = TAS_STRING_REF()

                    val retCode3 = tas.k(objRef.get_value(), "name", strRefName)

                    if (retCode3 != 0) {
                        AppLogger.tagged(LOG_TAG).warn("TasObGetScalarStringProperty failed with %s", retCode3)
                    } else {
                        val retCode4 = tas.k(objRef.get_value(), "removal_cookie", strRefCookie)

                        if (retCode4 != 0){
                            AppLogger.tagged(LOG_TAG).warn("TasObGetScalarStringProperty failed with %s", retCode4)
                        } else{
                            // Both strings must be non-null and non-empty; otherwise the entry is
                            // skipped silently.
                            if (strRefName.get_value() != null && strRefName.get_value().isNotEmpty() && strRefCookie.get_value() != null && strRefCookie.get_value().isNotEmpty()) {
                                val s = String.format("Removal_cookie: %s", strRefCookie.get_value())
                                draDetails.add(s)
                            }
                        }
                    }
                }
            } 
        } catch (e : Exception) {
            AppLogger.tagged(LOG_TAG).error(e, "%s failed with", "getMalwareAppNames")
        }

        AppLogger.tagged(LOG_TAG).info("%s - end", "getMalwareAppNames")
    }

    /**
     * Maps SDK return codes to text; any code outside 0 through -20, for example -21, gives
     * "unknown error".
     */
    fun getMessageForResult(rc : Int) : String{
        return when(rc) {
            0                                       -> "success"
            -3                                      -> "incorrect arguments"
            -1                                      -> "general error"
            -2                                      -> "internal error"
            -4                                      -> "dra item not found"
            -5                                      -> "no polling"
            -6                                      -> "time out"
            -7                                      -> "Tas not initialized"
            -8                                      -> "license not authorized"
            -9                                      -> "Tas already initialized"
            -10                                     -> "Architecture is not supported"
            -11                                     -> "internal exception occurred"
            -12                                     -> "Tas setup is incorrect"
            -13                                     -> "app has insufficient permissions to run"
            -14                                     -> "app folder is missing permissions"
            -15                                     -> "disabled by configuration"
            -16                                     -> "network error"
            -17                                     -> "connection internal timeout"
            -18                                     -> "pinpoint certificate problem"
            -19                                     -> "invalid configuration"
            -20                                     -> "device is compromised"
            else                                    -> "unknown error"
        }
    }

    /**
     * Builds, logs and returns the message; for example, ("createSession", -16) gives
     * "createSession failed due to network error".
     */
    fun onFailure(methodName: String, errCode: Int): String{
        val stringBuilder = java.lang.String.format("%s failed due to %s", methodName, getMessageForResult(errCode))
        AppLogger.tagged(LOG_TAG).warn(stringBuilder)
        return stringBuilder
    }

    /**
     * Calls `tas.c` for each monitored name and ignores its return codes, then returns the code
     * from `tas.u`. If an exception occurs before `tas.u` returns, the method returns -7.
     */
    fun recalcRiskAssessment(tasIntRef : TAS_OBJECT) : Int{
        AppLogger.tagged(LOG_TAG).info("%s - start", "recalcRiskAssessment")
        // -7: Tas not initialized
        var retVal = -7

        try{
            for (item in RISK_ITEMS){
                // A fresh info object is passed on every call, and its contents are never read.
                tas.c(tasIntRef, item, TAS_DRA_ITEM_INFO())
            }

            retVal = tas.u(BG_OPS_TIMEOUT_IN_MS)

            // -6: time out
            if (retVal == -6){
                // A -6 result is logged at notice level instead of as a warning, but it is still
                // returned to the caller as nonzero.
                AppLogger.tagged(LOG_TAG).notice("TasWaitForBackgroundOps still in progress")
            } else if (retVal != 0) {
                AppLogger.tagged(LOG_TAG).warn("TasWaitForBackgroundOps failed with %s", retVal)
            }
        } catch(e : Exception) {
            AppLogger.tagged(LOG_TAG).error(e, "%s failed due to ", "recalcRiskAssessment")
        } 

        AppLogger.tagged(LOG_TAG).info("%s - end", "recalcRiskAssessment")
        return retVal
    }
}
