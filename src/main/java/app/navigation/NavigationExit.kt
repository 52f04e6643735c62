/*
 * Extension helpers that pop the navigation back stack and finish the given activity when nothing
 * could be popped.
 */
package app.navigation

import android.app.Activity
import androidx.navigation.NavController

fun NavController.finishIfNoBackStack(activity: Activity) {
    if (!popBackStack()) {
        activity.finish()
    }
}

fun NavController.finishIfUnreachable(activity: Activity, destinationId: Int, inclusive: Boolean) {
    if (!popBackStack(destinationId, inclusive)) {
        activity.finish()
    }
}
