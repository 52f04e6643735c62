package app.devicebinding.errors

import android.content.Context
import ch.ti8m.vascowrapper.exception.ErrorBundle

/**
 * Turns an app error into the title and text shown to the user, by its code (see
 * [DeviceBindingErrorMapper]).
 */
class ErrorMessageResolver(private val context: Context) : Resolver {

    override fun resolve(errorBundle: ErrorBundle, function: Function0<*>?): ErrorBundle2 =
        DeviceBindingErrorMapper(context).describeError(errorBundle.code, errorBundle.reason)
}
