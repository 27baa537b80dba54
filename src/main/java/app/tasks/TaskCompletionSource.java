/*
 * Completes the public TaskImpl by forwarding setResult and setException to it, while consumers
 * read the task itself.
 */
package app.tasks;

import app.taskcore.TaskImpl;

public final class TaskCompletionSource<TResult> {
    public final TaskImpl<TResult> task = new TaskImpl<>();

    public final void setException(Exception exception) {
        this.task.setException(exception);
    }

    public final void setResult(TResult result) {
        this.task.setResult(result);
    }
}
