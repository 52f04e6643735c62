package documents;

import docreader.result.DocType;
import docreader.result.DocumentReaderResults;

/** The kind of document the results are of, for the screens that draw it. */
public class DocumentTypeUtils {
    /** The format of the best document-type candidate (2: a passport-sized booklet); -1 when none. */
    public static int getDocumentFormat(DocumentReaderResults results) {
        if (results == null || results.getDocTypes().isEmpty()) return -1;
        DocType best = results.getDocTypes().get(0);
        return best == null ? -1 : best.format;
    }
}
