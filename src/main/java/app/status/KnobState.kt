package app.status

/** The state of a stateful knob mode: active, and enabled or disabled for selection. */
interface KnobState {
    fun isActive(): Boolean
    fun isEnabled(): Boolean
    fun isDisabled(): Boolean
}
