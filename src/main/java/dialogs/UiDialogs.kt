package dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.lorvito.smartbanking.app.R

/**
 * The app's alert dialogs, shown over the given activity. One dialog at a time: a new one replaces
 * the one shown before, and dismiss() closes it.
 */
class UiDialogs(private val activity: Activity) {

    private var shown: Dialog? = null

    fun showDialog(dialog: Dialog) {
        dismiss()
        shown = dialog
        dialog.show()
    }

    fun showAlert(
        title: String?,
        message: String?,
        posText: String? = null,
        posListener: ((DialogInterface, Int) -> Unit)? = null,
        negText: String? = null,
        negListener: ((DialogInterface, Int) -> Unit)? = null,
        neuText: String? = null,
        neuListener: ((DialogInterface, Int) -> Unit)? = null,
        cancelable: Boolean = true,
    ) = activity.runOnUiThread {
        // View models call this from worker threads: the dialog is made and shown on the main thread.
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(posText ?: activity.getString(R.string.dialog_ok), posListener)
        if (negText != null) builder.setNegativeButton(negText, negListener)
        if (neuText != null) builder.setNeutralButton(neuText, neuListener)
        showDialog(builder.create())
    }

    /** A choice between going on (resume) and stopping (pause). */
    fun show(
        title: String,
        message: String,
        resumeLabel: String,
        resumeAction: (DialogInterface, Int) -> Unit,
        pauseLabel: String,
        pauseAction: (DialogInterface, Int) -> Unit,
    ) = showAlert(title, message, resumeLabel, resumeAction, pauseLabel, pauseAction)

    fun showFinish(onConfirm: () -> Unit) =
        showNotice(R.string.dialog_finish_title, R.string.dialog_finish_message, onConfirm)

    fun showError(onConfirm: () -> Unit) =
        showNotice(R.string.dialog_error_title, R.string.dialog_error_message, onConfirm)

    fun showErrorDialog() = showNotice(R.string.dialog_error_title, R.string.dialog_error_message) {}

    fun showAppUpdateDialog(onConfirm: () -> Unit) =
        showNotice(R.string.dialog_app_update_title, R.string.dialog_app_update_message, onConfirm)

    fun showOsNotSupportedDialog(onConfirm: () -> Unit) =
        showNotice(R.string.dialog_os_not_supported_title, R.string.dialog_os_not_supported_message, onConfirm)

    fun showCustomKeyboardDialog(onConfirm: () -> Unit) =
        showNotice(R.string.dialog_custom_keyboard_title, R.string.dialog_custom_keyboard_message, onConfirm)

    fun showPushRejected() = showNotice(R.string.dialog_push_rejected_title, R.string.dialog_push_rejected_message) {}

    fun showFingerprintMigrationPrompt() =
        showNotice(R.string.dialog_fingerprint_migration_title, R.string.dialog_fingerprint_migration_message) {}

    fun dismiss() {
        shown?.dismiss()
        shown = null
    }

    // A notice the user can only confirm; the confirmation runs onConfirm.
    private fun showNotice(title: Int, message: Int, onConfirm: () -> Unit) =
        showAlert(
            activity.getString(title),
            activity.getString(message),
            posListener = { _, _ -> onConfirm() },
            cancelable = false,
        )

    /** A resolved error: its title (else the generic one) and its message. */
    fun showError(error: app.devicebinding.errors.ErrorBundle2) =
        showAlert(error.title ?: activity.getString(R.string.dialog_error_title), error.message, cancelable = false)

    /** A resolved error whose confirmation runs onConfirm. */
    fun showErrorWithAction(error: app.devicebinding.errors.ErrorBundle2, onConfirm: () -> Unit) =
        showAlert(error.title ?: activity.getString(R.string.dialog_error_title), error.message, posListener = { _, _ -> onConfirm() }, cancelable = false)
    fun showErrorDialog(error: app.devicebinding.errors.ErrorBundle2) = showError(error)
}
