/*
 * Holds final references to the device list screen's views. Each view is passed to the
 * constructor, so callers reach it through a field instead of looking it up again.
 */
package bindings;

import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.Bratatix.arducontroller.ui.views.BottomBar;
import it.Bratatix.arducontroller.ui.views.HorizontalBottomBarButton;

/**
 * The views of ui_fragment_dispositivi, looked up once by the other-version FragmentDispositiviBase.
 */
public final class FragmentDispositiviBinding {
    public final RelativeLayout root;
    public final BottomBar bottomBar;
    public final ListView dispositiviListview;
    public final TextView emptyView;
    /**
     * The two buttons of the bottom bar. BottomBarClickListener opens the FAQ for kind 0 and the
     * wiring schemes for kind 1.
     */
    public final HorizontalBottomBarButton guidaConfigurazioneButton;
    public final ProgressBar progressBar;
    public final HorizontalBottomBarButton schemiButton;

    /**
     * Stores each argument as given and checks none of them for null. A missing view only shows up
     * later, when its field is used.
     */
    public FragmentDispositiviBinding(RelativeLayout root, BottomBar bottomBar, ListView dispositiviListview,
            TextView emptyView, HorizontalBottomBarButton guidaConfigurazioneButton, ProgressBar progressBar,
            HorizontalBottomBarButton schemiButton) {
        this.root = root;
        this.bottomBar = bottomBar;
        this.dispositiviListview = dispositiviListview;
        this.emptyView = emptyView;
        this.guidaConfigurazioneButton = guidaConfigurazioneButton;
        this.progressBar = progressBar;
        this.schemiButton = schemiButton;
    }
}
