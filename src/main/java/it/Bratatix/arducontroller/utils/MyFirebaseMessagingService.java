/*
 * Adapts GeneralFirebaseMessagingService to this app: openBillingPage does nothing, and each
 * getStoreHelper call returns a new StoreVariant built from the given context.
 */
package it.Bratatix.arducontroller.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import it.lannono.firebaseutils.GeneralFirebaseMessagingService;

import app.device.StoreVariant;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public final class MyFirebaseMessagingService extends GeneralFirebaseMessagingService {
    @Override
    public final void openBillingPage() {}

    @Override
    public final StoreVariant getStoreHelper(Context context) {
        return new StoreVariant(context);
    }
}
