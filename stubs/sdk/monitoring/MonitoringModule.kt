// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the crash and ANR monitoring, which records
// nothing here.
package monitoring

import agent.TransactionType
import android.content.Context
import monitor.Monitor
import repository.MetricsRepository
import repository.MonitoringRepository
import rum.TransactionField
import time.TimeProvider

class MonitoringModule(
    context: Context,
    timeProvider: TimeProvider,
    rumEventDispatcher: TransactionField,
    sessionInformationProvider: TransactionType,
    metricsRepository: MetricsRepository,
    monitoringRepository: MonitoringRepository,
    monitoringConfiguration: Boolean,
    monitoringSettings: Boolean
) {
    fun createMonitor(): Monitor = Monitor()
}
