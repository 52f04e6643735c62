/*
 * Builds a session replay controller. A content builder reads from the RUM event dispatcher,
 * session information and time provider. A config then joins it with the shared coroutine scope,
 * default options and a dispatcher made of a replay factory and filter.
 */
package agent

import kotlinx.coroutines.CoroutineScope
import replay.ReplayController
import replay.SessionReplayController
import replayconfig.ReplayConfig
import replaycontent.ReplayOptions
import replaycontent.SessionReplayBuilder
import replaydispatch.ReplayDispatcher
import replaydispatch.ReplayFactory
import replaydispatch.ReplayFilter
import rum.TransactionField
import time.TimeProvider

class SessionReplayFactory(
    private val coroutineScope: CoroutineScope,
    private val timeProvider: TimeProvider,
    private val rumEventDispatcher: TransactionField,
    private val sessionInformationProvider: TransactionType
) {
    fun createReplayController(): SessionReplayController {
        val rumEventContentProvider = SessionReplayBuilder(
            rumEventDispatcher,
            sessionInformationProvider,
            timeProvider
        )

        // Options, dispatcher, factory and filter are new on each call. Only the scope, time
        // provider, RUM dispatcher and session information come from the caller.
        val config = ReplayConfig(
            coroutineScope,
            ReplayOptions(),
            rumEventContentProvider,
            ReplayDispatcher(
                ReplayFactory(),
                ReplayFilter()
            )
        )
        return ReplayController(config)
    }
}
