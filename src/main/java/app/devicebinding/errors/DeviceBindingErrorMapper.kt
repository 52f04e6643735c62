/*
 * Turns an integer error code, plus an optional throwable, into a user-facing error bundle with a
 * title and a description. Each listed code builds its bundle from a pair of string resources read
 * through the held Context, so that Context must be able to resolve them when describeError runs.
 * Any code not listed falls through to a generic bundle whose text is built in code, and only that
 * branch looks at the throwable.
 */
package app.devicebinding.errors

import android.content.Context
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException

/**
 * Maps device binding error codes to a title and description shown to the user.
 */
class DeviceBindingErrorMapper(val context: Context) {

    /**
     * The result depends only on code and throwable, and nothing is kept between calls. For any
     * listed code the throwable is ignored, so passing one changes nothing unless the code is
     * unmatched.
     */
    fun describeError(code: Int, throwable: Throwable? = null): ErrorBundle2 {
        return when (code) {
            -1338 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131952258))
                    .description(context.getString(2131952257))
                    .build()
            }
            -1337 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131951857))
                    .description(context.getString(2131951856))
                    .build()
            }
            -1112 -> {
                // This branch uses the same title and description resources as -1111, so both
                // codes show identical text.
                ErrorBundle2.Builder()
                    .title(context.getString(2131952782))
                    .description(context.getString(2131952781))
                    .build()
            }
            -1111 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131952782))
                    .description(context.getString(2131952781))
                    .build()
            }
            -999 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131951849))
                    .description(context.getString(2131951848))
                    .build()
            }
            -901 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131952255))
                    .description(context.getString(2131952254))
                    .build()
            }
            -501 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131952253))
                    .description(context.getString(2131952252))
                    .build()
            }
            -305 -> {
                // -305, -303 and -202 share this title resource, but -202 pairs it with a
                // different description.
                ErrorBundle2.Builder()
                    .title(context.getString(2131951810))
                    .description(context.getString(2131951809))
                    .build()
            }
            -303 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131951810))
                    .description(context.getString(2131951809))
                    .build()
            }
            -404 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131952247))
                    .description(context.getString(2131952246))
                    .build()
            }
            -403 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131952245))
                    .description(context.getString(2131952244))
                    .build()
            }
            -205 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131952523))
                    .description(context.getString(2131952522))
                    .build()
            }
            -204 -> {
                TODO("Should not reach this part: SELECTION_FAILED_ERROR")
            }
            -203 -> {
                TODO("Should not reach this part: PASSWORD_REQUIRED_ERROR")
            }
            -202 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131951810))
                    .description(context.getString(2131951817))
                    .build()
            }
            -201 -> {
                ErrorBundle2.Builder()
                    .title(context.getString(2131952251))
                    .description(context.getString(2131952250))
                    .build()
            }
            else -> {
                // The code is appended so the fallback text still tells codes apart, for example
                // code 42 with no throwable gives "An unexpected error occurred. 42".
                var message = "An unexpected error occurred. $code"

                if (throwable != null) {
                    // A throwable of any other type leaves the generic message as it is, so its
                    // own message is never shown.
                    if (throwable is DeviceBindingSDKException) {
                        // This checks the exception's errorCode, not the code argument; for
                        // example code 7 with an SDK exception whose errorCode is 100 gives the
                        // support message ending in 100.
                        message = if (throwable.errorCode == -4402) {
                            "Phone Access denied, please accept the Phone Access permission in the settings"
                        } else {
                            "DeviceBinding Error, please forward this error code to the support: ${throwable.errorCode}"
                        }
                    }
                }

                // The title here is a fixed literal, not a resource, so unlike the other branches
                // it is not looked up through the Context.
                ErrorBundle2.Builder()
                    .title("IAM Error")
                    .description(message).build()

            }
        }
    }
}
