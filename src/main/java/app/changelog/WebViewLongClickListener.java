package app.changelog;

import android.view.View;

/** Swallows long presses on the changelog page, so no text selection or context menu opens. */
public final class WebViewLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
