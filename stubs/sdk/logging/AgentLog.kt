// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the agent's log, written through the app's logger.
package logging

object AgentLog {
    fun log(tag: String, message: String) = AppLogger.tagged(tag).info(message)

    fun debug(tag: String, message: String) = AppLogger.tagged(tag).debug(message)

    fun error(tag: String, message: String, throwable: Throwable) = AppLogger.tagged(tag).error(message, throwable)
}
