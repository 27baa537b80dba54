/*
 * Shows a full-screen promotion for another app, described by an AppPromo read from the intent.
 * Taps on the banner, icon, name, description, install button or its frame open that app's store
 * page and close the screen. The close button only finishes the activity and starts out disabled.
 * A Timer created in onCreate runs a CounterTask given this activity right away and then every
 * second; onDestroy cancels it.
 */
package it.lannono.firebaseutils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.lannono.arducontroller.huawei.R;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import app.ads.AppPromo;
import app.device.StoreVariant;

public final class ActivityInternalInterstitial extends AppCompatActivity implements View.OnClickListener {

    public Button closeButton;
    public ImageView bannerImageView;
    public ImageView iconImageView;
    public TextView appNameTextView;
    public TextView appDescriptionTextView;
    public FloatingActionButton fab;
    public LinearLayout fabLayout;

    public StoreVariant storeManager;
    public int counter = 5;
    public AppPromo interstitial;
    /**
     * Created in onCreate and cancelled in onDestroy, so its task does not outlive the activity.
     */
    private Timer timer;
    @Override
    public void onClick(View v) {
        int id = v.getId();

        int bannerId = this.bannerImageView.getId();
        boolean isInstallClick = false;
        // Each of these six views counts as an install tap; any other ID is checked only against
        // the close button.
        if (id == bannerId || id == this.iconImageView.getId() || id == this.appNameTextView.getId() || id == appDescriptionTextView.getId() || id == this.fabLayout.getId() || id == fab.getId()) {
            isInstallClick = true;
        }

        // A tap opens the store only when a promo and its package name are both present; otherwise
        // the tap does nothing and the screen stays open.
        if (isInstallClick) {
            if (interstitial != null) {
                String packageName = interstitial.getPackageName();
                if (packageName != null) {
                    storeManager.openStore(packageName);
                    finish();
                }
            }
        } else if (id == this.closeButton.getId()) {
            finish();
        }

    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_internal_interstitial);
        this.bannerImageView = this.findViewById(R.id.banner_imageview);
        this.iconImageView = this.findViewById(R.id.icon_imageview);
        this.appNameTextView = this.findViewById(R.id.appname_textview);
        this.appDescriptionTextView = this.findViewById(R.id.description_textview);
        this.closeButton = this.findViewById(R.id.close_button);
        fab = this.findViewById(R.id.install_fab);
        this.fabLayout = this.findViewById(R.id.fab_layout);
        Serializable extra = getIntent().getSerializableExtra("INTERNAL_INTERSTITIAL");
        // getSerializableExtra gives null when the extra is absent, and instanceof is false for
        // null, so both a missing extra and one of the wrong type leave interstitial null.
        interstitial = extra instanceof AppPromo ? (AppPromo)extra : null;
        // The store variant is 2 when the package name contains ".huawei" and 1 otherwise,
        // including when there is no promo.
        storeManager = new StoreVariant(this, interstitial != null && interstitial.getPackageName().contains(".huawei") ? 2 : 1);
        // Without a promo, the views keep whatever the layout defines.
        if (interstitial != null) {
            this.bannerImageView.setImageResource(interstitial.getBannerRes());
            this.iconImageView.setImageResource(interstitial.getIconRes());
            this.appNameTextView.setText(interstitial.getTitleRes());
            this.appDescriptionTextView.setText(interstitial.getDescriptionRes());
        }

        // The close button starts disabled, so until something enables it the user can only leave
        // through an install tap or by going back.
        this.closeButton.setEnabled(false);
        this.bannerImageView.setOnClickListener(this);
        this.iconImageView.setOnClickListener(this);
        this.appNameTextView.setOnClickListener(this);
        this.appDescriptionTextView.setOnClickListener(this);
        this.fabLayout.setOnClickListener(this);
        fab.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        timer = new Timer();
        TimerTask counterTask = new CounterTask(this);
        // The task starts immediately (delay 0) and then runs every 1000 ms on the Timer's own
        // background thread, not on the main thread.
        timer.schedule(counterTask, 0L, 1000L);
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen.
        timer.cancel();
        super.onDestroy();
    }
}
