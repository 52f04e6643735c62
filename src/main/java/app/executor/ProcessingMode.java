/*
 * Two processing modes, passed along with a thread factory when an executor is requested.
 */
package app.executor;

public enum ProcessingMode {

    LOW_POWER,

    HIGH_SPEED;

    ProcessingMode() {
    }
}
