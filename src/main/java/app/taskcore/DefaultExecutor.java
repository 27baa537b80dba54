package app.taskcore;

import java.util.concurrent.Executor;

/**
 * Pool sizes for the background executor, and the executor that runs task listeners on the
 * thread that completes the task.
 */
public final class DefaultExecutor {
    public static final int threads = Runtime.getRuntime().availableProcessors() + 1;
    public static final int maximumPoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    public static final DefaultExecutor instance = new DefaultExecutor();

    public final InlineExecutor inlineExecutor = new InlineExecutor();

    public static final class InlineExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    }
}
