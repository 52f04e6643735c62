package docreader.result;

import java.util.HashSet;
import java.util.Set;

/** The pages of the results: those processed are the pages a document position was found on. */
public class PagesSummary {
    public final DocumentReaderResults results;

    public PagesSummary(DocumentReaderResults results) {
        this.results = results;
    }

    public Pages getProcessed() {
        Set<Integer> pages = new HashSet<>();
        for (PositionInfo position : results.documentPositions) {
            if (position != null) pages.add(position.pageIndex);
        }
        return new Pages(pages.size());
    }

    public static class Pages {
        public final int count;

        public Pages(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }
}
