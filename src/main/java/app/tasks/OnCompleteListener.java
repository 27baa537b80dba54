/*
 * Callback that is handed the Task object itself in onComplete.
 */
package app.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
