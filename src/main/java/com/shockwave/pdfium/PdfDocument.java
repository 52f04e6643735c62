/*
 * Holds the state of an opened PDF, namely a native handle, a map of open pages and the backing
 * file descriptor, along with simple value types for links, bookmarks and document metadata. None
 * of these types has behaviour beyond construction and getters, so the callers that fill them keep
 * them consistent.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PdfDocument {

    /**
     * Handle for the native document object, stored as a long.
     */
    public long nativeHandle;

    /**
     * Raw-typed map, so its key and value types are not enforced at compile time.
     */
    public final Map openPages = new ArrayMap<>();

    public ParcelFileDescriptor fileDescriptor;

    public static class PdfLink {

        public RectF bounds;
        /**
         * A boxed Integer, so it can be null, unlike the primitive fields elsewhere in this file.
         */
        public Integer pageIndex;
        public String uri;

        public PdfLink(RectF bounds, Integer pageIndex, String uri) {
            this.bounds = bounds;
            this.pageIndex = pageIndex;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getPageIndex() {
            return pageIndex;
        }

        public String getUri() {
            return uri;
        }
    }

    public static class PdfBookmark {
        public long pageIndex;
        public long level;
        public String title;

        /**
         * Starts empty and is returned by reference from getChildren, so callers can add child
         * bookmarks to it directly.
         */
        public List children = new ArrayList<>();

        public List getChildren() {
            return children;
        }
    }

    public static class PdfMeta {
        public String title;
        public String author;
        public String subject;
        public String keywords;
        public String creator;
        public String producer;
        public String creationDate;
        public String modificationDate;
    }
}
