// Stand-in for the PDF viewer's native renderer (pdfium, libjniPdfium), whose Android libraries do
// not run on the test host: a Robolectric shadow of PdfiumCore's native methods (tests name it in
// @Config(shadows=...)). It opens a document from its bytes (the pages and their MediaBox sizes
// read from the file), and renders every page as a blank white page; documents carry no links,
// bookmarks or meta data.
package host.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Surface;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfiumCore.class)
public class PdfiumStandIn {
    private static final Pattern OBJECT = Pattern.compile("obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX =
            Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final float[] LETTER = {612f, 792f};

    private static final AtomicLong handles = new AtomicLong(1);
    // Documents by handle: each page's width and height in points.
    private static final Map<Long, List<float[]>> documents = new ConcurrentHashMap<>();
    // Pages by handle.
    private static final Map<Long, float[]> pages = new ConcurrentHashMap<>();

    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IllegalArgumentException("file not in PDF format or corrupted");
        }
        Matcher anyBox = MEDIA_BOX.matcher(text);
        float[] inherited = anyBox.find() ? size(anyBox) : LETTER;
        List<float[]> sizes = new ArrayList<>();
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            String body = object.group(1);
            if (PAGE.matcher(body).find()) {
                Matcher box = MEDIA_BOX.matcher(body);
                sizes.add(box.find() ? size(box) : inherited);
            }
        }
        long handle = handles.getAndIncrement();
        documents.put(handle, sizes);
        return handle;
    }

    private static float[] size(Matcher box) {
        return new float[] {
                Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))
        };
    }

    @Implementation
    protected void nativeCloseDocument(long document) {
        documents.remove(document);
    }

    @Implementation
    protected int nativeGetPageCount(long document) {
        return documents.get(document).size();
    }

    @Implementation
    protected long nativeLoadPage(long document, int index) {
        long handle = handles.getAndIncrement();
        pages.put(handle, documents.get(document).get(index));
        return handle;
    }

    @Implementation
    protected long[] nativeLoadPages(long document, int from, int to) {
        long[] loaded = new long[to - from + 1];
        for (int i = 0; i < loaded.length; i++) {
            loaded[i] = nativeLoadPage(document, from + i);
        }
        return loaded;
    }

    @Implementation
    protected void nativeClosePage(long page) {
        pages.remove(page);
    }

    @Implementation
    protected void nativeClosePages(long[] closed) {
        for (long page : closed) {
            pages.remove(page);
        }
    }

    @Implementation
    protected int nativeGetPageWidthPixel(long page, int dpi) {
        return (int) (pages.get(page)[0] * dpi / 72);
    }

    @Implementation
    protected int nativeGetPageHeightPixel(long page, int dpi) {
        return (int) (pages.get(page)[1] * dpi / 72);
    }

    @Implementation
    protected int nativeGetPageWidthPoint(long page) {
        return (int) pages.get(page)[0];
    }

    @Implementation
    protected int nativeGetPageHeightPoint(long page) {
        return (int) pages.get(page)[1];
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long document, int index, int dpi) {
        float[] size = documents.get(document).get(index);
        return new Size((int) (size[0] * dpi / 72), (int) (size[1] * dpi / 72));
    }

    @Implementation
    protected void nativeRenderPage(long page, Surface surface, int dpi, int startX, int startY,
            int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
    }

    @Implementation
    protected void nativeRenderPageBitmap(long page, Bitmap bitmap, int dpi, int startX, int startY,
            int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    @Implementation
    protected String nativeGetDocumentMetaText(long document, String tag) {
        return "";
    }

    @Implementation
    protected Long nativeGetFirstChildBookmark(long document, Long bookmark) {
        return null;
    }

    @Implementation
    protected long[] nativeGetPageLinks(long page) {
        return new long[0];
    }

    @Implementation
    protected Point nativePageCoordsToDevice(long page, int startX, int startY, int sizeX, int sizeY,
            int rotate, double pageX, double pageY) {
        float[] size = pages.get(page);
        return new Point(startX + (int) (pageX * sizeX / size[0]), startY + (int) ((size[1] - pageY) * sizeY / size[1]));
    }
}
