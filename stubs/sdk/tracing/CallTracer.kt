/*
 * Stand-in of the monitoring agent's OkHttp callback instrumentation: the agent's hooks around an
 * enqueued call and its callback. enqueue hands the call to OkHttp; the hooks record nothing.
 */
package tracing

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object CallTracer {
    fun enqueue(call: Call, callback: Callback) = call.enqueue(callback)

    fun onResponseEnter(call: Call, response: Response) {}

    fun onResponseExit() {}

    fun onFailureEnter(call: Call, e: IOException) {}

    fun onFailureExit() {}
}
