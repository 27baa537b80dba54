/*
 * Declares a FrameLayout that implements BottomBarButton with the same four methods as the
 * horizontal variant, covering icon, text, click listener and line limit, plus a protected
 * no-argument constructor.
 */
package it.Bratatix.arducontroller.ui.views;

import android.view.View;
import android.widget.FrameLayout;

public final class VerticalBottomBarButton extends FrameLayout implements BottomBarButton {

    public void setImageResource(int resId) {
        throw null;
    }

    public void setText(String text) {
        throw null;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        throw null;
    }

    public void setMaxLines(int maxLines) {
        throw null;
    }

    protected VerticalBottomBarButton() {
        super(null);
    }
}
