package scan;

import com.ralnevio.documentreader.api.ReaderHolder;

import docreader.result.ScanParams;

/** Finds the scenario the capture runs with among those the core offered. */
public class ScanParamsFactory {
    /** The named scenario, or the one of the current settings when name is null; null if none. */
    public static ScanParams create(String name) {
        String scenario = name != null ? name : ReaderHolder.getInstance().getSettings().getScenario();
        if (scenario == null) return null;
        for (Object item : ReaderHolder.getInstance().pendingCallbacks) {
            if (item instanceof ScanParams && scenario.equals(((ScanParams) item).scenario)) {
                return (ScanParams) item;
            }
        }
        return null;
    }
}
