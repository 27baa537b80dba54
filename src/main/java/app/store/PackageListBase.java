package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.StoreVariant;

/**
 * The packages of the pro-key apps: their names (none here; subclasses list them), the store
 * page of one, and a state kept per package.
 */
public class PackageListBase {

    private final Context context;

    public PackageListBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String[] getPackageNames() {
        return new String[0];
    }

    /** Opens the page of packageName in this build's store. */
    public void openStore(String packageName) {
        new StoreVariant(context).openStore(packageName);
    }

    /** Opens the page of packageName in the given store (1 Google, 2 Huawei, 3 Amazon). */
    public void openProKeyPage(int storeType, String packageName) {
        new StoreVariant(context, storeType).openStore(packageName);
    }

    /** Keeps state for packageName in the "package_list" preferences. */
    public void saveState(int state, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences("package_list", Context.MODE_PRIVATE);
        prefs.edit().putInt(packageName, state).apply();
    }
}
