// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: session replay, which is off: its controller,
// configuration, content builder and dispatcher record nothing.
package replay

import replayconfig.ReplayConfig

interface SessionReplayController

class ReplayController(config: ReplayConfig) : SessionReplayController
