/*
 * A SurfaceProcessor that can be released; the default createFallback ignores both ints and
 * returns an already completed future with a null result.
 */
package camera.stream;

import androidx.camera.core.SurfaceProcessor;
import androidx.camera.core.impl.utils.futures.Futures;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraFrameSource extends SurfaceProcessor {
    default ListenableFuture<Void> createFallback(int first, int second) {
        return Futures.immediateFuture(null);
    }

    void release();
}
