/*
 * Builds a bottom bar button that shows an icon and a title by inflating its layout and reading
 * three styled attributes. The constructor requires three children and stores them. It then
 * applies the icon, title and line limit through the same public setters that callers use later.
 * Because it implements BottomBarButton, adding it to a BottomBar places it in that bar's buttons
 * row rather than beside the bar's own layout.
 */
package it.Bratatix.arducontroller.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;

public final class HorizontalBottomBarButton extends FrameLayout implements BottomBarButton {
    public final ImageView imageview;
    public final LinearLayout rootLayout;
    public final TextView textview;

    public HorizontalBottomBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_bar_button_horizontal, this, false);
        this.addView(view);
        // Each required child is looked up in turn; the id of the first missing one is reported
        int missingId = R.id.imageview;
        ImageView imageview = view.findViewById(R.id.imageview);
        if (imageview != null) {
            missingId = R.id.root_layout;
            LinearLayout rootLayout = view.findViewById(R.id.root_layout);
            if (rootLayout != null) {
                missingId = R.id.textview;
                TextView textview = view.findViewById(R.id.textview);
                if (textview != null) {
                    this.imageview = imageview;
                    this.rootLayout = rootLayout;
                    this.textview = textview;

                    // Unset, the icon is 0, the title null (an empty text) and the line limit 2.
                    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                            R.styleable.BottomBarButton, 0, 0);
                    int icon = typedArray.getResourceId(R.styleable.BottomBarButton_bottomBarButtonIcon, 0);
                    String title = typedArray.getString(R.styleable.BottomBarButton_bottomBarButtonTitle);
                    int maxLines = typedArray.getInteger(R.styleable.BottomBarButton_bottomBarButtonMaxLines, 2);
                    // Recycled after the three reads and before the setters run; the values are
                    // already copied into locals.
                    typedArray.recycle();

                    // With no icon attribute the id is 0, which leaves the image view without a
                    // drawable.
                    setImageResource(icon);
                    setText(title);
                    setMaxLines(maxLines);
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setImageResource(int resId) {
        imageview.setImageResource(resId);
    }

    public void setText(String text) {
        textview.setText(text);
    }

    /**
     * Clicks go to the inner root layout rather than this frame, so the inflated row is the touch
     * target; the frame itself gets no listener from here.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        rootLayout.setOnClickListener(listener);
    }

    public void setMaxLines(int maxLines) {
        textview.setMaxLines(maxLines);
    }
}
