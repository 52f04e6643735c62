package app.knob

/** The type of a knob (`app.defaults.Knob`). */
interface KnobType

/** A knob type of the app's own, such as its configuration. */
interface StandardKnobType : KnobType
