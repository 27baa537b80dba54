/*
 * Holds the views of one SKU layout, with its root view, as final fields assigned once in the
 * constructor.
 */
package it.lannono.butils.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of layout view_sku that the old SkuView drives. */
public final class ViewSkuBinding {

    /**
     * The root is a plain View, so the holder does not fix the layout's class.
     */
    public final View root;
    public final FrameLayout bannerLayout;
    public final TextView bannerTextview;
    public final TextView descrizioneskuTextview;
    public final LinearLayout loadingLayout;
    public final TextView nomeskuTextview;
    public final TextView prezzoOriginaleSkuTextview;
    public final TextView prezzoskuTextview;
    public final ProgressBar progressBar;
    public final RelativeLayout skuLayout;
    public final ImageView saleImageview;
    public final ImageView selectedImageview;

    /**
     * Five parameters are TextViews (banner, description, name, original price, price), and the
     * compiler cannot tell them apart. Callers must keep this exact order, or texts land in the
     * wrong views without any error.
     */
    public ViewSkuBinding(View root, FrameLayout bannerLayout, TextView bannerTextview,
                          TextView descrizioneskuTextview, LinearLayout loadingLayout,
                          TextView nomeskuTextview, TextView prezzoOriginaleSkuTextview,
                          TextView prezzoskuTextview, ProgressBar progressBar,
                          RelativeLayout skuLayout, ImageView saleImageview,
                          ImageView selectedImageview) {
        // Each field takes the parameter of the same name; none is checked for null.
        this.root = root;
        this.bannerLayout = bannerLayout;
        this.bannerTextview = bannerTextview;
        this.descrizioneskuTextview = descrizioneskuTextview;
        this.loadingLayout = loadingLayout;
        this.nomeskuTextview = nomeskuTextview;
        this.prezzoOriginaleSkuTextview = prezzoOriginaleSkuTextview;
        this.prezzoskuTextview = prezzoskuTextview;
        this.progressBar = progressBar;
        this.skuLayout = skuLayout;
        this.saleImageview = saleImageview;
        this.selectedImageview = selectedImageview;
    }
}
