/*
 * Holds a process-wide ExecutorProvider whose default builds fixed-size thread pools. newExecutor
 * asks newPoolExecutor for a single thread, so tasks given to that executor run one at a time in
 * submission order, waiting in an unbounded queue.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHolder {
    public static final ExecutorProvider DEFAULT = new SingleThreadExecutorProvider();
    /**
     * Public and volatile, so any thread may assign another provider and later getProvider calls
     * from other threads see it.
     */
    public static volatile ExecutorProvider provider = DEFAULT;

    private ExecutorHolder() {
    }

    public static ExecutorProvider getProvider() {
        return provider;
    }

    public static class SingleThreadExecutorProvider implements ExecutorProvider {
        private SingleThreadExecutorProvider() {
        }

        @Override
        public ExecutorService newExecutor(ThreadFactory factory, ProcessingMode cpuPolicy) {
            return newPoolExecutor(1, factory, cpuPolicy);
        }

        public ExecutorService newPoolExecutor(int num, ThreadFactory factory, ProcessingMode cpuPolicy) {
            ThreadPoolExecutor executor =
                    new ThreadPoolExecutor(
                            /* corePoolSize= */ num,
                            /* maxPoolSize= */ num,
                            /* keepAliveTime= */ 60,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(),
                            factory);
            // Core threads also exit after 60 idle seconds, so an unused pool holds no thread; the
            // unconfigurable wrapper stops callers from resizing it.
            executor.allowCoreThreadTimeOut(true);
            return Executors.unconfigurableExecutorService(executor);
        }
    }

}
