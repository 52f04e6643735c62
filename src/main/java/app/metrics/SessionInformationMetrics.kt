/*
 * Carries a session's identifiers and capture flags, and the secondary constructor builds both ids
 * as strings from numbers. For example, instanceId 42, firstName 3 and secondName 7 give
 * instanceId "42" and sessionId "42_3-7".
 */
package app.metrics

data class SessionInformationMetrics(
  val instanceId: String,
  val sessionId: String,
  val isGrailEventsCanBeCaptured: Boolean,
  val crashReporting: Boolean,
  val sessionActive: Boolean
) {

  // Session id has the form "<instanceId>_<first>-<second>".
  constructor(
    instanceId: Long,
    firstName: Int,
    secondName: Int,
    isGrailEventsCanBeCaptured: Boolean,
    crashReporting: Boolean,
    sessionActive: Boolean
  ) : this(
    instanceId.toString(),
    "${instanceId}_${firstName}-$secondName",
    isGrailEventsCanBeCaptured,
    crashReporting,
    sessionActive
  )
}
