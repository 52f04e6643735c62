/*
 * Schedules a one-shot timeout on the main thread that sends a PushTransactionFragment back after
 * a minute. All state lives in the companion object, so only one timeout is pending across all
 * callers, and start replaces any earlier one.
 */
package push2

import com.lorvito.smartbanking.app.ui.push.transaction.PushTransactionFragment

class PushTimer  {


    companion object{
        private val handler = android.os.Handler(android.os.Looper.getMainLooper())

        private var pendingTask: java.lang.Runnable? = null


        private var timestamp: Long = 0


        fun stop() {
            pendingTask?.let {
                handler.removeCallbacks(it)
                pendingTask = null

            }
        }

        fun start(instance: PushTransactionFragment) {
            setTimestamp(java.util.Calendar.getInstance().getTimeInMillis() )

            stop()
           pendingTask=

            Runnable {
                on_timeout( instance)
            }
            // 60000 ms is one minute; the runnable keeps the fragment until it fires or stop
            // removes it.
            handler.postDelayed(pendingTask!!, 60000.toLong())
        }

        fun on_timeout(instance: PushTransactionFragment) {
            instance.navigateBack()
        }



        fun setTimestamp(timestampInit: Long) {
            timestamp = timestampInit
        }
    }






}
