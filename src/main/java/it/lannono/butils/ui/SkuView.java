/*
 * Presents one purchasable item as a row. The constructor inflates the row layout, finds each
 * required child view and wraps them in a binding, or throws if any is absent. Each setter stores
 * its value in a public field and mirrors it into the matching child, so the getters return what
 * was last set. setEnabled and setOnClickListener share the clickListener field: the listener is
 * kept so enabling the row again can reattach it after disabling removed it. The banner text
 * colour is chosen once, from how bright the theme accent colour is.
 */
package it.lannono.butils.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.changelog.RgbColor;


import it.lannono.arducontroller.huawei.R;


import utils.DialogUtils;

public final class SkuView extends RelativeLayout {

    /**
     * Assigned only on the constructor's success path, where every required child was found; all
     * setters dereference it without a null check.
     */
    public final ViewSkuBinding binding;

    // dati relativi allo sku presentato

    public String nomeSku;
    public String prezzoSku;
    public String prezzoOriginaleSku;
    public String descrizioneSku;
    public boolean sale;
    public String banner;

    /**
     * Stored so setEnabled(true) can put the listener back on the inner layout after
     * setEnabled(false) has detached it.
     */
    public View.OnClickListener clickListener;

    public SkuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot false returns the layout's own root rather than this view,
        // which is why rootView can be added by hand and later cast to RelativeLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_sku, this, false);
        addView(rootView);

        // id always holds the ID of the most recent lookup, so when a lookup returns null, control
        // drops out of the nested checks with id still naming that missing view for the message
        // built below.
        int id = R.id.banner_layout;
        FrameLayout bannerLayout = rootView.findViewById(id);
        if (bannerLayout != null) {
            id = R.id.banner_textview;
            TextView bannerTextView = rootView.findViewById(id);
            if (bannerTextView != null) {
                id = R.id.descrizionesku_textview;
                TextView descrizioneskuTextView = rootView.findViewById(id);
                if (descrizioneskuTextView != null) {
                    id = R.id.loading_layout;
                    LinearLayout loadingLayout = rootView.findViewById(id);
                    if (loadingLayout != null) {
                        id = R.id.nomesku_textview;
                        TextView nomeskuTextView = rootView.findViewById(id);
                        if (nomeskuTextView != null) {
                            id = R.id.prezzo_originale_sku_textview;
                            TextView prezzoOriginaleSkuTextView = rootView.findViewById(id);
                            if (prezzoOriginaleSkuTextView != null) {
                                id = R.id.prezzosku_textview;
                                TextView prezzoskuTextView = rootView.findViewById(id);
                                if (prezzoskuTextView != null) {
                                    id = R.id.progressBar;
                                    ProgressBar progressBar = rootView.findViewById(id);
                                    if (progressBar != null) {
                                        // The layout root must be a RelativeLayout or this cast
                                        // throws ClassCastException; the same object is passed to
                                        // the binding twice, as its root and as skuLayout.
                                        RelativeLayout skuLayout = (RelativeLayout) rootView;
                                        id = R.id.sale_imageview;
                                        ImageView saleImageView = rootView.findViewById(id);
                                        if (saleImageView != null) {
                                            id = R.id.selected_imageview;
                                            ImageView selectedImageView = rootView.findViewById(id);
                                            if (selectedImageView != null) {
                                                binding = new ViewSkuBinding(skuLayout, bannerLayout, bannerTextView, descrizioneskuTextView, loadingLayout, nomeskuTextView, prezzoOriginaleSkuTextView, prezzoskuTextView, progressBar, skuLayout, saleImageView, selectedImageView);

                                                // The strike-through is added to the existing
                                                // paint flags.
                                                prezzoOriginaleSkuTextView.setPaintFlags(prezzoOriginaleSkuTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                                // In right-to-left layouts the sale image is turned
                                                // 90 degrees.
                                                if (DialogUtils.isRtl(context)) {
                                                    saleImageView.setRotation(90f);
                                                }

                                                // evidenzia il banner cambiando il colore del testo
                                                RgbColor colori = RgbColor.fromColor(DialogUtils.resolveThemeColor(context, R.attr.colorAccent));
                                                // The colour counts as dark when its three
                                                // components add up to at most 382, about half of 3
                                                // × 255 = 765. For example, (200, 50, 50) sums to
                                                // 300, which gives white banner text, and (255, 200,
                                                // 100) sums to 555, which gives black. If any
                                                // component is -1, the colour is treated as not dark
                                                // and the text is black.
                                                boolean isColoreScuro =
                                                        colori.red != -1 && colori.green != -1 && colori.blue != -1 &&
                                                                colori.red + colori.green + colori.blue <= 382;
                                                bannerTextView.setTextColor(isColoreScuro ? Color.WHITE : Color.BLACK);

                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Resolves the platform colorAccent attribute from this view's theme; setEnabled uses it as
     * the price colour of an enabled row.
     */
    private int getAccentColor() {
        Context context = getContext();
        return DialogUtils.resolveThemeColor(context, android.R.attr.colorAccent);
    }

    public final String getBanner() {
        return banner;
    }

    public final String getDescrizioneSku() {
        return descrizioneSku;
    }

    public final String getNomeSku() {
        return nomeSku;
    }

    public final String getPrezzoOriginaleSku() {
        return prezzoOriginaleSku;
    }

    public final String getPrezzoSku() {
        return prezzoSku;
    }

    public final void setActive(boolean active)
    {
        // INVISIBLE rather than GONE keeps the marker's space, so the row does not shift when
        // selection changes.
        binding.selectedImageview.setVisibility(active ? VISIBLE : INVISIBLE);
    }

    public final void setBanner(String banner)
    {
        this.banner = banner;
        // A null banner hides the whole banner frame and takes its space (GONE); the old text is
        // left in the text view.
        if (banner != null)
        {
            binding.bannerLayout.setVisibility(VISIBLE);
            binding.bannerTextview.setText(banner);
        }
        else
        {
            binding.bannerLayout.setVisibility(GONE);
        }
    }

    public final void setDescrizioneSku(String description)
    {
        this.descrizioneSku = description;
        binding.descrizioneskuTextview.setText(description);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // When enabled, the three texts get theme colours: accent for the price, primary for the
        // name, secondary for the description. When disabled, all three share one disabled colour.
        super.setEnabled(enabled);
        TextView priceTextView = binding.prezzoskuTextview;
        TextView nameTextView = binding.nomeskuTextview;
        TextView descriptionTextView = binding.descrizioneskuTextview;
        if (enabled)
        {
            priceTextView.setTextColor(getAccentColor());
            nameTextView.setTextColor(DialogUtils.resolveThemeColor(getContext(), android.R.attr.textColorPrimary));
            descriptionTextView.setTextColor(DialogUtils.resolveThemeColor(getContext(), android.R.attr.textColorSecondary));
        }
        else
        {
            int disabledColor = ContextCompat.getColor(getContext(), R.color.price_color_sku_disabled);
            priceTextView.setTextColor(disabledColor);
            nameTextView.setTextColor(disabledColor);
            descriptionTextView.setTextColor(disabledColor);
        }
        binding.skuLayout.setClickable(enabled);
        binding.skuLayout.setFocusable(enabled);
        binding.skuLayout.setEnabled(enabled);
        // Disabling removes the listener entirely instead of relying on the disabled state, and
        // enabling restores the stored one; this is null if setOnClickListener was never called.
        binding.skuLayout.setOnClickListener(enabled ? clickListener : null);
        // A disabled row is only slightly faded, to 0.9 alpha.
        setAlpha(enabled ? 1f : 0.9f);
    }

    public final void setLoading(boolean isLoading)
    {
        // While loading, the loading area takes the description's place; name, price and banner
        // stay visible.
        binding.loadingLayout.setVisibility(isLoading ? VISIBLE : GONE);
        binding.descrizioneskuTextview.setVisibility(isLoading ? GONE : VISIBLE);
    }

    public final void setNomeSku(String nomeSku)
    {
        this.nomeSku = nomeSku;
        binding.nomeskuTextview.setText(nomeSku);
    }

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        this.clickListener = l;
        // Clicks go to the inner layout, not to this view, because that inner layout is the view
        // setEnabled toggles.
        binding.skuLayout.setOnClickListener(l);
    }

    public final void setPrezzoOriginaleSku(String prezzoOriginaleSku)
    {
        this.prezzoOriginaleSku = prezzoOriginaleSku;
        binding.prezzoOriginaleSkuTextview.setText(prezzoOriginaleSku);
        // A null original price hides the struck-through text and frees its space.
        binding.prezzoOriginaleSkuTextview.setVisibility(prezzoOriginaleSku != null ? VISIBLE : GONE);
    }

    public final void setPrezzoSku(String prezzoSku)
    {
        this.prezzoSku = prezzoSku;
        binding.prezzoskuTextview.setText(prezzoSku);
    }

    public final void setSale(boolean sale)
    {
        this.sale = sale;
        // INVISIBLE keeps the sale image's space reserved when it is not on sale.
        binding.saleImageview.setVisibility(sale ? VISIBLE : INVISIBLE);
    }

}
