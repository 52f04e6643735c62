package app.devicebinding.errors

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import ch.ti8m.vascowrapper.exception.ErrorBundle

/**
 * Turns an app error into the title and text shown to the user, by its code (see
 * [DeviceBindingErrorMapper]).
 */
class ErrorMessageResolver(private val context: Context) : Resolver {

    override fun resolve(errorBundle: ErrorBundle, function: Function0<*>?): ErrorBundle2 =
        DeviceBindingErrorMapper(context).describeError(errorBundle.code, errorBundle.reason)

    /** A dialog with the error's title and text; its button runs [onAction]. */
    fun createErrorDialog(errorBundle: ErrorBundle, onAction: () -> Unit): Dialog {
        val error = resolve(errorBundle, null)
        return AlertDialog.Builder(context)
            .setTitle(error.title)
            .setMessage(error.description)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> onAction() }
            .create()
    }
}
