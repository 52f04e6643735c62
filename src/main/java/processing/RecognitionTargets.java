package processing;

import docreader.result.DocumentReaderResults;

import java.util.ArrayList;
import java.util.List;

/** The images the results still wait for, to be recognized together once the capture ends. */
public class RecognitionTargets {
    public static List collect(DocumentReaderResults results) {
        List targets = new ArrayList();
        if (results != null && results.pendingTargets != null) {
            targets.addAll(results.pendingTargets);
        }
        return targets;
    }
}
