/*
 * Empty generic type parameterised by a task result and a continuation result.
 */
package app.tasks;

public interface Continuation<TResult, TContinuationResult> {
}
