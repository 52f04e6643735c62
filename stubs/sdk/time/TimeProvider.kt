// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the agent's clock.
package time

open class TimeProvider {
    open fun millisSinceEpoch(): Long = System.currentTimeMillis()
}
