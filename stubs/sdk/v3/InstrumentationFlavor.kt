// Stand-in of the monitoring agent's engine (outside code that can't be had), with only the members the
// agent core (agent/, oneagent/, app/metrics, app/sync) calls: how the app is instrumented: natively, or
// through a cross-platform framework.
package v3

enum class InstrumentationFlavor {
    NATIVE,
    REACT_NATIVE,
    FLUTTER
}
