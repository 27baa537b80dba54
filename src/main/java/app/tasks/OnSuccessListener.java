/*
 * Callback that is handed a typed result value through onSuccess.
 */
package app.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
