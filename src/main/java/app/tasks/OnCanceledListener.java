/*
 * Single no-argument callback, onCanceled, for cancellation notices.
 */
package app.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
