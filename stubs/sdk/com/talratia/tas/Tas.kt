// Stand-in for the risk-check SDK (com.talratia.tas, a native library that cannot be had): only
// the members TalratiaSdkHandler calls. Its client key is a licence: initialisation never
// authorizes it (-8, "license not authorized"), and while it is refused every call answers as an
// SDK that is not initialised (-7, "Tas not initialized"). Behind that check (tests begin there by
// setting tas.initialised), the risk items come from the SDK's own Java helpers (com.talratia.taz,
// com.talratia.otrf) where one reads what the item needs; their hidden strings stay empty.
package com.talratia.tas

import android.content.Context
import com.talratia.taz.PackageProbe

class TAS_CLIENT_INFO {
    var vendorId: String? = null
    var clientId: String? = null
    var clientKey: String? = null
}

class TAS_OBJECT internal constructor(internal val items: List<TAS_DRA_ITEM_INFO>)

class TAS_DRA_ITEM_INFO {
    var itemName: String? = null
    var itemValue: Int = 0
    var itemError: Int = 0
    var itemValueTag: String? = null
    var lastCalculated: Long = 0L
    var additionalData: String? = null
    var itemObject: TAS_OBJECT? = null
}

class TAS_INT_REF { internal var value = 0; fun get_value(): Int = value }
class TAS_LONG_REF { internal var value = 0L; fun get_value(): Long = value }
class TAS_STRING_REF { internal var value = ""; fun get_value(): String = value }
class TAS_OBJECT_REF { internal var value: TAS_OBJECT? = null; fun get_value(): TAS_OBJECT? = value }
class TAS_RA_ACTIVITY_DATA
class TAS_RA_ACTIVITY_DATA_REF
class TAS_RA_RISK_ASSESSMENT
class TAS_STATUS_INFO
class TAS_VERSION_INFO {
    var major: Int = 0
    var minor: Int = 0
    var build: Int = 0
    var confVer: Int = 0
}

class TasCallbacks {
    fun interface OverlayFoundCallbackInterface {
        fun OverlayFoundCallback(pkg_name: String?, malware_name: String?, app_name: String?)
    }

    interface LoggerCallbackInterface {
        fun LoggerCallback(severity: Int, authority: String, location: String, msg: String, callback_ctxt: Any)
    }
}

/** Initialisation: the client key is never authorized. */
object a_2 {
    private const val LICENSE_NOT_AUTHORIZED = -8

    @JvmStatic
    fun a(context: Context?, clientInfo: TAS_CLIENT_INFO?, flags: Int, mode: Int): Int = LICENSE_NOT_AUTHORIZED

    @JvmStatic
    fun b(context: Context?, callback: TasCallbacks.LoggerCallbackInterface?, callbackContext: Any?): Int = tas.NOT_INITIALIZED
}

object tas {
    internal const val NOT_INITIALIZED = -7
    private const val INCORRECT_ARGUMENTS = -3
    private const val ITEM_NOT_FOUND = -4
    private const val RISK = 1000

    /**
     * The context of an initialisation whose client key was authorized; the SDK answers only then.
     * Nothing here sets it (initialisation refuses every key): tests begin behind the licence by
     * setting it themselves.
     */
    internal var initialised: Context? = null

    private fun item(name: String, value: Int, additionalData: String = ""): TAS_DRA_ITEM_INFO =
        TAS_DRA_ITEM_INFO().apply {
            itemName = name
            itemValue = value
            itemValueTag = if (value >= RISK) "risk" else "none"
            lastCalculated = System.currentTimeMillis()
            this.additionalData = additionalData
            itemObject = TAS_OBJECT(emptyList())
        }

    /**
     * The items a helper reads for: "malware.any", the user apps (PackageProbe) that the SDK's app
     * records name (PackageProbe.getAppRecords, kept under a hidden key: none here). No helper reads
     * what "os.rooted", "os.rooted.hiders", "device.emulator" and "virtual.env" need (su binaries,
     * the hidden names of hider apps, the build, the process's app space): they have no value.
     */
    private fun assess(context: Context): List<TAS_DRA_ITEM_INFO> {
        val records = PackageProbe.getAppRecords(context).orEmpty().map { it.name }
        val found = PackageProbe.getInstalledPackageNames(context, true).filter { it in records }
        return listOf(item("malware.any", if (found.isEmpty()) 0 else RISK, found.firstOrNull() ?: ""))
    }

    private fun copy(from: TAS_DRA_ITEM_INFO, to: TAS_DRA_ITEM_INFO) {
        to.itemName = from.itemName
        to.itemValue = from.itemValue
        to.itemError = from.itemError
        to.itemValueTag = from.itemValueTag
        to.lastCalculated = from.lastCalculated
        to.additionalData = from.additionalData
        to.itemObject = from.itemObject
    }

    /** The device's risk assessment. */
    @JvmStatic fun a(ref: TAS_OBJECT_REF): Int {
        ref.value = TAS_OBJECT(assess(initialised ?: return NOT_INITIALIZED))
        return 0
    }

    /** Item at an index. */
    @JvmStatic fun b(assessment: TAS_OBJECT?, index: Int, info: TAS_DRA_ITEM_INFO): Int {
        if (initialised == null) return NOT_INITIALIZED
        val found = assessment?.items?.getOrNull(index) ?: return INCORRECT_ARGUMENTS
        copy(found, info)
        return 0
    }

    /** Recalculates one item by name. */
    @JvmStatic fun c(assessment: TAS_OBJECT?, name: String?, info: TAS_DRA_ITEM_INFO): Int {
        val found = assess(initialised ?: return NOT_INITIALIZED).firstOrNull { it.itemName == name } ?: return ITEM_NOT_FOUND
        copy(found, info)
        return 0
    }

    @JvmStatic fun d(assessment: TAS_OBJECT?, count: TAS_INT_REF): Int {
        if (initialised == null) return NOT_INITIALIZED
        count.value = assessment?.items?.size ?: return INCORRECT_ARGUMENTS
        return 0
    }

    @JvmStatic fun e(assessment: TAS_OBJECT?): Int =
        if (initialised == null) NOT_INITIALIZED else if (assessment == null) INCORRECT_ARGUMENTS else 0
    @JvmStatic fun f(): Int = NOT_INITIALIZED
    @JvmStatic fun g(version: TAS_VERSION_INFO?): Int = NOT_INITIALIZED
    @JvmStatic fun h(key: TAS_STRING_REF?, length: TAS_LONG_REF?): Int = NOT_INITIALIZED

    /** Collection properties of an item: no detection details are held. */
    @JvmStatic fun i(obj: TAS_OBJECT?, property: String?, index: Int, ref: TAS_OBJECT_REF): Int =
        if (initialised == null) NOT_INITIALIZED else ITEM_NOT_FOUND
    @JvmStatic fun j(obj: TAS_OBJECT?, property: String?, count: TAS_INT_REF): Int {
        if (initialised == null) return NOT_INITIALIZED
        count.value = 0
        return 0
    }
    @JvmStatic fun k(obj: TAS_OBJECT?, property: String?, value: TAS_STRING_REF): Int =
        if (initialised == null) NOT_INITIALIZED else ITEM_NOT_FOUND

    @JvmStatic fun l(data: TAS_RA_ACTIVITY_DATA?, key: String?, value: String?): Int = NOT_INITIALIZED
    @JvmStatic fun m(ref: TAS_RA_ACTIVITY_DATA_REF?): Int = NOT_INITIALIZED
    @JvmStatic fun n(ref: TAS_OBJECT_REF?, sessionId: String?): Int = NOT_INITIALIZED
    @JvmStatic fun o(data: TAS_RA_ACTIVITY_DATA?): Int = NOT_INITIALIZED
    @JvmStatic fun p(session: TAS_OBJECT?): Int = NOT_INITIALIZED
    @JvmStatic fun q(session: TAS_OBJECT?, activity: String?, data: TAS_RA_ACTIVITY_DATA?, assessment: TAS_RA_RISK_ASSESSMENT?, timeout: Int): Int = NOT_INITIALIZED
    @JvmStatic fun r(status: TAS_STATUS_INFO?): Int = NOT_INITIALIZED
    @JvmStatic fun s(session: TAS_OBJECT?, activity: String?, data: TAS_RA_ACTIVITY_DATA?, timeout: Int): Int = NOT_INITIALIZED
    @JvmStatic fun t(puid: String?): Int = NOT_INITIALIZED

    /** Waits for background work: the items are read synchronously, so none is pending. */
    @JvmStatic fun u(timeoutMs: Int): Int = if (initialised == null) NOT_INITIALIZED else 0
}
