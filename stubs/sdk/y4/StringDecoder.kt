// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the agent's log of failures, written through
// the app's logger.
package y4

import logging.AppLogger

object StringDecoder {
    fun log(tag: String, message: String, throwable: Throwable) = AppLogger.tagged(tag).error(message, throwable)
}
