package processing;

import callback.ProcessCallback;

import errors.CheckResult;

import scan.ScanParamsFactory;

/** Whether the scenario of the current settings is one of those the core offers. */
public class ScenarioValidator {
    /** False when it is not; the callback is then told (action 4). */
    public static boolean isValid(ProcessCallback callback) {
        if (ScanParamsFactory.create(null) != null) {
            return true;
        }
        if (callback != null) {
            callback.onCompleted(4, null, new CheckResult(500, "Scenario is not set or not available"));
        }
        return false;
    }
}
