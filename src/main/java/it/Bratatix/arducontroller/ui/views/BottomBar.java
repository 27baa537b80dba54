package it.Bratatix.arducontroller.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.jvm.functions.Function1;

import it.lannono.arducontroller.huawei.R;

/**
 * Bar holding a floating action button and a row of buttons. BottomBarButton children are
 * redirected into that row.
 */
public final class BottomBar extends LinearLayout {
    public final FloatingActionButton bottombarFab;
    public final LinearLayout buttonsLayout;
    public int buttonsOrientation;

    /**
     * Seven child ids are required. Styled attributes are read only after the child fields are set,
     * because the setters used below go through them.
     */
    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_bar, this, false);
        addView(view);
        // Each required child is looked up in turn; the id of the first missing one is reported
        int missingId = R.id.bottombar_fab;
        FloatingActionButton bottombarFab = view.findViewById(R.id.bottombar_fab);
        if (bottombarFab != null) {
            missingId = R.id.buttons_layout;
            LinearLayout buttonsLayout = view.findViewById(R.id.buttons_layout);
            if (buttonsLayout != null) {
                missingId = R.id.curvilineo;
                View curvilineo = view.findViewById(R.id.curvilineo);
                if (curvilineo != null) {
                    missingId = R.id.curvilineo_frame_layout;
                    RelativeLayout curvilineoFrameLayout = view.findViewById(
                            R.id.curvilineo_frame_layout);
                    if (curvilineoFrameLayout != null) {
                        missingId = R.id.ombra_curvilineo;
                        View ombraCurvilineo = view.findViewById(R.id.ombra_curvilineo);
                        if (ombraCurvilineo != null) {
                            missingId = R.id.ombra_layout;
                            LinearLayout ombraLayout = view.findViewById(R.id.ombra_layout);
                            if (ombraLayout != null) {
                                missingId = R.id.ombra_sotto_curvilineo;
                                View ombraSottoCurvilineo = view.findViewById(
                                        R.id.ombra_sotto_curvilineo);
                                if (ombraSottoCurvilineo != null) {
                                    this.bottombarFab = bottombarFab;
                                    this.buttonsLayout = buttonsLayout;
                                    // Raises the bar above siblings with a lower Z, so it draws on
                                    // top of them.
                                    this.setTranslationZ(100F);


                                    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                                            R.styleable.BottomBarHat, 0, 0);

                                    // Unset, the icon is 0, the button shows and the row is
                                    // horizontal.
                                    int fabIcon = typedArray.getResourceId(R.styleable.BottomBarHat_bottomBarFabIcon, 0);
                                    boolean hideFab = typedArray.getBoolean(R.styleable.BottomBarHat_bottomBarHideFab, false);
                                    int buttonsOrientation = typedArray.getInteger(R.styleable.BottomBarHat_bottomBarButtonsOrientation, LinearLayout.HORIZONTAL);
                                    // Must come after all the reads; the TypedArray cannot be used
                                    // once recycled.
                                    typedArray.recycle();

                                    if (hideFab)
                                        bottombarFab.hide();
                                    setFabImageResource(fabIcon);
                                    setButtonsOrientation(buttonsOrientation);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    /**
     * The plain addView overloads end up here, including the one in the constructor. That call
     * runs while buttonsLayout is still null and gets through only because the inflated root is not a
     * BottomBarButton. Children declared in XML are added after construction, so buttonsLayout is set by
     * then.
     */
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof BottomBarButton) {
            buttonsLayout.addView(child, index, params);
            return;
        }
        super.addView(child, index, params);
    }


    public final int getButtonsOrientation() {
        return this.buttonsOrientation;
    }

    /**
     * Stores the value and hands it unchanged to the row's setOrientation.
     */
    public final void setButtonsOrientation(int buttonsOrientation) {
        this.buttonsOrientation = buttonsOrientation;
        buttonsLayout.setOrientation(buttonsOrientation);
    }

    public final void setFabImageResource(int resId) {
        bottombarFab.setImageResource(resId);
    }

    /**
     * Replaces any earlier click listener on the button.
     */
    public final void setOnFabClickListener(Function1 listener) {
        bottombarFab.setOnClickListener(view -> listener.invoke(view));
    }


    /**
     * Equals LinearLayout.HORIZONTAL, which is 0.
     */
    public static final int DEFAULT_ORIENTATION = HORIZONTAL;
}
