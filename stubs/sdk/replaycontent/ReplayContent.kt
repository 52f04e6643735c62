// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: session replay's content (replay is off).
package replaycontent

import agent.TransactionType
import rum.TransactionField
import time.TimeProvider

class ReplayOptions

class SessionReplayBuilder(dispatcher: TransactionField, sessionInformationProvider: TransactionType, timeProvider: TimeProvider)
