/*
 * A LinearLayout whose touch handling catches IllegalArgumentException thrown by the standard
 * LinearLayout code and reports the event as not intercepted or not consumed.
 */
package it.Bratatix.arducontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SchemiLinearLayout extends LinearLayout {

    public SchemiLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e){
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Unlike the interception path, this path prints the exception before reporting the
            // event as unhandled.
            e.printStackTrace();
            return false;
        }
    }
}
