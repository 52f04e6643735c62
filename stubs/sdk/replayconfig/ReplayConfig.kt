// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: session replay's configuration (replay is off).
package replayconfig

import kotlinx.coroutines.CoroutineScope
import replaycontent.ReplayOptions
import replaycontent.SessionReplayBuilder
import replaydispatch.ReplayDispatcher

class ReplayConfig(
    scope: CoroutineScope,
    options: ReplayOptions,
    contentBuilder: SessionReplayBuilder,
    dispatcher: ReplayDispatcher
)
