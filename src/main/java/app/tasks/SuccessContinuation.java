/*
 * Empty generic type taking an input result and a continuation result type.
 */
package app.tasks;

public interface SuccessContinuation<TResult, TContinuationResult> {
}
