package auth

import ch.ti8m.vascowrapper.exception.ErrorBundle
import com.lorvito.domain.repository.Iam7Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * What the login server's flows (AuthPresenter, LoginFlowHandler) share: the repository and base
 * URL of the login server, an error with the app's error code, and the end of a flow that failed.
 */
abstract class BaseAuthHandler(
    private val repository: Iam7Repository,
    private val baseUrl: String,
) {

    open fun getBaseUrl(): String = baseUrl

    open fun getRepository(): Iam7Repository = repository

    /** The error as the app reports it: the cause with the app's error code. */
    fun createErrorBundle(e: Exception, errorCode: Int): ErrorBundle = ErrorBundle(e, errorCode)

    /**
     * A step ended on an error that was reported: the login server keeps its flow, so the user can
     * try again where it allows it (it counts the tries).
     */
    fun finishWithError() = AppLogger.info("login server step failed; its flow stays open")

    /** Ends the login server's flow (the user left it), so the next try starts a new one. */
    fun endFlow() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                getRepository().cancel(getBaseUrl())
            } catch (e: Exception) {
                AppLogger.error("cancelling the flow failed", e)
            }
        }
    }

    /** Run once a flow's error was reported: the flow stays open. */
    open fun onErrorHandled() { finishWithError() }
}
