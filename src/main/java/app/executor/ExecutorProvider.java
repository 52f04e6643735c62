package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/** Makes the executors that background processing runs on. */
public interface ExecutorProvider {
    ExecutorService newExecutor(ThreadFactory factory, ProcessingMode cpuPolicy);
}
