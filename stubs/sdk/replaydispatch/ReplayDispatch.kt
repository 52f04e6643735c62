// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: session replay's dispatching (replay is off).
package replaydispatch

class ReplayFactory

class ReplayFilter

class ReplayDispatcher(factory: ReplayFactory, filter: ReplayFilter)
