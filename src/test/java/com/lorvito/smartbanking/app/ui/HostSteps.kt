package com.lorvito.smartbanking.app.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.google.gson.Gson
import com.lorvito.smartbanking.app.ui.home.HomeFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.Base64

/** What the host does for the screens' tests: the system's permission dialog and saved state, and the token page's script. */

fun webViews(view: View): List<WebView> =
    if (view is WebView) listOf(view) else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { webViews(group.getChildAt(it)) } }.orEmpty()

/** The app goes to the background and comes back: meanwhile the system parcels its saved state. */
fun sendToTheBackgroundAndBack(controller: ActivityController<out Activity>) {
    controller.pause().stop()
    Parcel.obtain().apply { writeBundle(Bundle().also { controller.saveInstanceState(it) }) }.recycle()
    controller.restart().start().resume()
}

/** The user allows, in the system's dialog, the permissions of [request]; returns them. */
fun allowPermissions(activity: Activity, request: ShadowActivity.IntentForResult): List<String> {
    val names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    shadowOf(activity.application).grantPermissions(*names)
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
    return names.toList()
}

/** The token page under [root] once the app asked it for the device key, else null. */
fun tokenPageAskedForTheKey(root: View): WebView? =
    webViews(root).firstOrNull { shadowOf(it).lastLoadedUrl == "javascript:TokenHelper.generatePrivateKey(true)" }

/** The token [page] answers with a P-256 key (PEM and JWK); returns the private key and its x. */
fun tokenPageMakesTheKey(page: WebView): Pair<PrivateKey, String> {
    val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    val point = (keys.public as ECPublicKey).w
    fun coordinate(value: BigInteger) = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(value.toByteArray().let { ByteArray(maxOf(0, 32 - it.size)) + it.copyOfRange(maxOf(0, it.size - 32), it.size) })
    val pem = "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(keys.private.encoded) + "\n-----END PRIVATE KEY-----"
    val answer = Gson().toJson(mapOf("publicKey" to mapOf("kty" to "EC", "crv" to "P-256", "x" to coordinate(point.affineX), "y" to coordinate(point.affineY)),
        "privateKey" to pem))
    val bridge = shadowOf(page).getJavascriptInterface("MobileApi")
    bridge.javaClass.getMethod("generatePrivateKey", String::class.java).invoke(bridge, answer)
    return keys.private to coordinate(point.affineX)
}

/** The challenge the login screen [home] asked the token page to sign, else null. */
fun tokenPageChallenge(home: View): String? =
    webViews(home).firstNotNullOfOrNull { Regex("generateJWT\\('([^']+)'").find(shadowOf(it).lastLoadedUrl.orEmpty())?.groupValues?.get(1) }

/** The token page signs [challenge] with the device [key] (an ES256 JWT) and hands it to the login screen [home]. */
fun tokenPageSigns(home: HomeFragment, challenge: String, key: PrivateKey) {
    val encoder = Base64.getUrlEncoder().withoutPadding()
    val input = encoder.encodeToString("""{"alg":"ES256","typ":"JWT"}""".toByteArray()) + "." + encoder.encodeToString("{\"challenge\":\"$challenge\"}".toByteArray())
    val signature = Signature.getInstance("SHA256withECDSAinP1363Format").apply { initSign(key); update(input.toByteArray()) }.sign()
    home.loginViewModel.loginWithJwt(input + "." + encoder.encodeToString(signature))
}
