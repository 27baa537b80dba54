/*
 * Supplies the parent paywall activity with what it needs: whether the user is already premium,
 * how to start a purchase, and a PaywallConfig. The config lists one benefit, three product ids
 * and a string from native code, plus whether the dark theme is active.
 */
package it.Bratatix.arducontroller.ui.pages.various;

import it.lannono.arducontroller.huawei.R;
import it.lannono.huaweiutils.ActivityPaywallHuawei;

import j1.ThemeResolver;

import o2.Intrinsics;

import q3.PaywallConfig;

import v2.BillingCompanion;

import x2.ProKeyManager;
import x2.ProKeyStore;

public final class ActivityBilling extends ActivityPaywallHuawei {
    public static final BillingCompanion Companion = new BillingCompanion();

    static {
        // Loaded when the class initializes, so the native hppkFromJNI is bound before getConfig
        // can call it.
        System.loadLibrary("f-native-lib");
    }

    @Override
    public boolean isPremium() {
        ProKeyStore.Companion.getClass();
        return ProKeyManager.a(this).c();
    }

    @Override
    public void startPurchase(boolean isSub, boolean isUpdate) {
        ProKeyStore.Companion.getClass();
        ProKeyManager.a(this).d(isSub, this, isUpdate);
    }

    @Override
    public PaywallConfig getConfig() {
        // Arguments in order: the benefits shown, the three product ids offered, the string from
        // native code, and the dark-theme flag.
        return new PaywallConfig(
                Intrinsics.listOf(getString(R.string.butils_no_advertising)),
                Intrinsics.listOf(new String[]{
                        "arducontroller.pro.3months",
                        "arducontroller.pro.annual",
                        "arducontroller.pro.lifetime"
                }),
                hppkFromJNI(),
                new ThemeResolver(this).isDarkTheme());
    }

    /**
     * Implemented in the library loaded by the static block; calling it without that library
     * throws UnsatisfiedLinkError.
     */
    private native String hppkFromJNI();
}
