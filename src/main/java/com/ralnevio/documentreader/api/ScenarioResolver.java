/*
 * Checks the levels in the fixed order 1, 4, 3, 2. A level matches when either the global limited
 * decode level or the scan's own decode level equals it. Level 1 also matches a FullAuth scan when
 * infrared capture is available.
 */
package com.ralnevio.documentreader.api;

import docreader.result.ScanParams;

/**
 * Resolves the mode from the global setting or from the scan parameters; 0 when none applies.
 */

public class ScenarioResolver {
    public static int getScenario(ScanParams scanParams) {
        if (CaptureSettingsHelper.getLimitedDecodeLevel() == 1
                || scanParams.decodeLevel == 1
                || (scanParams.scenario.equals("FullAuth") && CaptureSettingsHelper.isInfraredCaptureAvailable()))
            return 1;

        // Order decides ties: a global level of 3 with a scan level of 4 returns 4, because 4 is
        // checked first.
        if (CaptureSettingsHelper.getLimitedDecodeLevel() == 4
                || scanParams.decodeLevel == 4)
            return 4;

        if (CaptureSettingsHelper.getLimitedDecodeLevel() == 3
                || scanParams.decodeLevel == 3)
            return 3;

        if (CaptureSettingsHelper.getLimitedDecodeLevel() == 2
                || scanParams.decodeLevel == 2)
            return 2;

        return 0;
    }
}
