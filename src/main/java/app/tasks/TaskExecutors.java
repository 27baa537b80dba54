/*
 * Builds one shared thread pool sized from DefaultExecutor's constants and exposes it alongside
 * DefaultExecutor's inline executor.
 */
package app.tasks;

import app.taskcore.DefaultExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutors {
    public static final TaskExecutors instance = new TaskExecutors();
    public final ThreadPoolExecutor executor;
    public final DefaultExecutor.InlineExecutor mainExecutor;

    public TaskExecutors() {
        // With an unbounded queue, the pool never grows past its core size.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                DefaultExecutor.threads,
                DefaultExecutor.maximumPoolSize,
                1L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Even core threads exit after one idle second, so an unused pool can shrink to zero
        // threads.
        executor.allowCoreThreadTimeOut(true);
        this.executor = executor;
        this.mainExecutor = DefaultExecutor.instance.inlineExecutor;
    }
}
