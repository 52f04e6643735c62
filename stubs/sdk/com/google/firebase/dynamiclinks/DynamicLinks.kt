// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links, not served by
// Maven Central; the service itself is shut down): only the members the main activity calls. A
// link opened with the app comes in as the intent's data; the stand-in hands it back as the
// pending link, and an intent without data yields none.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase

class PendingDynamicLinkData(private val link: Uri?) {
    fun getLink(): Uri? = link
}

class FirebaseDynamicLinks internal constructor() {
    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> =
        Tasks.forResult(intent?.data?.let { PendingDynamicLinkData(it) })
}

private val instance = FirebaseDynamicLinks()

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = instance
