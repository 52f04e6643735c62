/*
 * An immutable value object that holds one agent's settings: version, application ID, beacon URL,
 * four monitoring flags, an event throttling limit and an instrumentation flavor. Three of the
 * flags are private constructor values that callers read through getters. isEnabled combines two
 * of them. equals, hashCode and toString all cover the same nine constructor values, so two
 * configurations built from equal arguments compare and hash equal.
 */
package oneagent

import v3.InstrumentationFlavor

class AgentConfiguration(
    val version: String,
    val applicationId: String,
    val beaconUrl: String,
    val applicationMonitoring: Boolean,
    private val activityMonitoring: Boolean,
    private val nativeCrashReporting: Boolean,
    private val anrReporting: Boolean,
    val eventThrottlingLimit: Int,
    val instrumentationFlavor: InstrumentationFlavor
) {

    /**
     * The private constructor flags are readable from outside only through these getters.
     */
    val isActivityMonitoring: Boolean
        get() = activityMonitoring

    val isAnrReporting: Boolean
        get() = anrReporting

    val isNativeCrashReporting: Boolean
        get() = nativeCrashReporting

    /**
     * Activities are followed only while both the application and its activities are monitored.
     */
    fun isEnabled(): Boolean = applicationMonitoring && activityMonitoring

    /**
     * Compares all nine constructor values, private flags included, and returns false at the first
     * mismatch. A field added here must also be added to hashCode, or equal objects could hash
     * differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AgentConfiguration) {
            return false
        }
        if (version != other.version) {
            return false
        }
        if (applicationId != other.applicationId) {
            return false
        }
        if (beaconUrl != other.beaconUrl) {
            return false
        }
        if (applicationMonitoring != other.applicationMonitoring) {
            return false
        }
        if (activityMonitoring != other.activityMonitoring) {
            return false
        }
        if (nativeCrashReporting != other.nativeCrashReporting) {
            return false
        }
        if (anrReporting != other.anrReporting) {
            return false
        }
        if (eventThrottlingLimit != other.eventThrottlingLimit) {
            return false
        }
        return instrumentationFlavor == other.instrumentationFlavor
    }

    override fun hashCode(): Int {
        // Starts from the version hash and folds in each remaining field in the same order as
        // equals, as result = 31 * result + fieldHash. Int overflow wraps silently. Each Boolean
        // adds Java's 1231 for true or 1237 for false.
        var result = version.hashCode()
        result = 31 * result + applicationId.hashCode()
        result = 31 * result + beaconUrl.hashCode()
        result = 31 * result + applicationMonitoring.hashCode()
        result = 31 * result + activityMonitoring.hashCode()
        result = 31 * result + nativeCrashReporting.hashCode()
        result = 31 * result + anrReporting.hashCode()
        result = 31 * result + eventThrottlingLimit.hashCode()
        result = 31 * result + instrumentationFlavor.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints every field, including the private flags.
        return "OneAgentConfiguration(version=$version, applicationId=$applicationId, beaconUrl=$beaconUrl, applicationMonitoring=$applicationMonitoring, activityMonitoring=$activityMonitoring, nativeCrashReporting=$nativeCrashReporting, anrReporting=$anrReporting, eventThrottlingLimit=$eventThrottlingLimit, instrumentationFlavor=$instrumentationFlavor)"
    }
}
