/*
 * Holds one outcome, either a result or an exception, set once through setResult or setException.
 * Listeners added before that are queued in pending; complete copies and clears the queue under
 * the lock, then hands each listener to the main executor outside the lock.
 */
package app.taskcore;

import app.tasks.OnFailureListener;
import app.tasks.OnSuccessListener;
import app.tasks.Task;
import app.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * The task behind TaskCompletionSource. It completes once; the listeners waiting for it, and any
 * added later, run through the main executor.
 */
public final class TaskImpl<TResult> extends Task<TResult> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public void setResult(TResult result) {
        complete(result, null);
    }

    public void setException(Exception exception) {
        complete(null, exception);
    }

    private void complete(TResult result, Exception exception) {
        List<Runnable> toRun;
        synchronized (this) {
            // A second setResult or setException throws, so the first outcome stays fixed.
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            this.result = result;
            this.exception = exception;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) TaskExecutors.instance.mainExecutor.execute(r);
    }

    private Task<TResult> whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                pending.add(r);
                return this;
            }
        }
        // The task is already complete, so the listener goes straight to the main executor instead
        // of being queued.
        TaskExecutors.instance.mainExecutor.execute(r);
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            // Only exception decides which listener runs, so setResult(null) still reaches success
            // listeners with a null result.
            if (exception == null) listener.onSuccess(result);
        });
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) listener.onFailure(exception);
        });
    }
}
