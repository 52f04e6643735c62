// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: the session side. SessionManager is the view
// context: it keeps the activity in front and every activity shown in the session. SessionInfoSource
// hears the sync server's replies and passes their configuration on to the legacy listener.
package session

import agent.TransactionType
import app.server.ServerDataListener
import app.syncmanager.SyncManager
import app.viewcontext.ViewContextApi
import components.SessionComponent
import ids.IdProvider
import org.json.JSONObject
import replay.SessionReplayController
import replayapi.ReplayApi
import repository.ActivityTracker
import serverconfig.ServerConfigurationListener
import serverconfig.SyncApi
import sessionapi.SessionApi
import state.StateTracker
import java.util.concurrent.CopyOnWriteArrayList

class SessionManager(sessionInformation: TransactionType, idProvider: IdProvider) : ViewContextApi {
    private val shown = CopyOnWriteArrayList<String>()

    @Volatile
    var currentActivity: String? = null
        private set

    val shownActivities: List<String>
        get() = shown.toList()

    override fun setCurrentActivity(className: String) {
        currentActivity = className
        shown.add(className)
    }

    override fun clear() {
        currentActivity = null
    }
}

class SessionInfoSource(
    private val listener: ServerConfigurationListener,
    activityTracker: ActivityTracker,
    stateTracker: StateTracker
) : ServerDataListener {
    override fun onServerData(reply: String) {
        listener.onServerConfiguration(JSONObject(reply))
    }
}

class SyncManagerAdapter(syncManager: SyncManager) : SyncApi

class SessionComponentAdapter(sessionComponent: SessionComponent) : SessionApi

class ReplayControllerAdapter(controller: SessionReplayController) : ReplayApi
