/*
 * Pairs an activity startup phase with the start value recorded for it.
 */
package app.startup

data class AppStartupPhaseWithTiming(
  val phase: ActivityEvent,
  val start: Long,
)
