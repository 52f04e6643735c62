/*
 * Builds PushTransactionViewModel for a ViewModelProvider from the injected wrapper, error
 * resolver and shared PushHandler, and rejects any other class with IllegalArgumentException.
 */
package push2

import javax.inject.Inject

class PushViewModelFactory @Inject constructor(
    private val vascoWrapper:  ch.ti8m.vascowrapper.VascoWrapper,
    private val errorBundleResolver: app.devicebinding.errors.ErrorMessageResolver,
    private val pushHandler: PushHandler

) :
    androidx.lifecycle.ViewModelProvider.Factory {
    @SuppressWarnings("unchecked")
    override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {



        // isAssignableFrom also accepts a supertype of PushTransactionViewModel, so the cast to T
        // holds.
        if (modelClass.isAssignableFrom(PushTransactionViewModel::class.java))
            return PushTransactionViewModel(
                this.vascoWrapper,
                 this.errorBundleResolver ,  pushHandler  ) as T
        else
            throw IllegalArgumentException("Unknown ViewModel class")
    }
}
