/*
 * Completion callback for a Task that can also be told to cancel.
 */
package app.tasks;

public interface CancellableCompleteListener<TResult> {
    void cancel();

    void onComplete(Task<TResult> task);
}
