/*
 * Maps a store code to the strings used to reach that store: a web address prefix, a display name,
 * a URI prefix, help addresses and the store app's package name. Only codes 1, 2 and 3 are
 * handled. Every method ends in throw null for any other code, which raises a
 * NullPointerException.
 */
package app.changelog;

public final class StoreUtils {
    /**
     * Each result is an unfinished address, ending in '=' for codes 1 and 3 and in 'C' for code 2,
     * ready for text to be appended.
     */
    public static String getStoreWebUrl(int store) {
        if (store != 1) {
            if (store != 2) {
                if (store == 3) {
                    return "http://www.amazon.com/gp/mas/dl/android?p=";
                }
                throw null;
            }
            return "https://appgallery.cloud.huawei.com/marketshare/app/C";
        }
        return "https://play.google.com/store/apps/details?id=";
    }

    public static String getStoreName(int store) {
        if (store == 1) {
            return "Google PlayStore";
        }
        if (store != 2) {
            if (store == 3) {
                return "Amazon AppStore";
            }
            throw null;
        }
        return "Huawei AppGallery";
    }

    /**
     * Uses the same codes as getStoreWebUrl, but the prefixes use non-web URI schemes; they also
     * end in '?p=' or '?id=' awaiting a value.
     */
    public static String getStoreUri(int store) {
        if (store != 1) {
            if (store != 2) {
                if (store == 3) {
                    return "amzn://apps/android?p=";
                }
                throw null;
            }
            return "appmarket://details?id=";
        }
        return "market://details?id=";
    }

    public static String getStoreSupportUrl(int store) {
        if (store != 1) {
            if (store != 2) {
                if (store == 3) {
                    return "";
                }
                throw null;
            }
            return "https://consumer.huawei.com/sg/support/how-to/detail-troubleshooting/en-us00698199/";
        }
        return "https://support.google.com/store/answer/6160267";
    }

    public static String getStorePackage(int store) {
        if (store != 1) {
            if (store != 2) {
                if (store == 3) {
                    return "com.amazon.venezia";
                }
                throw null;
            }
            return "com.huawei.appmarket";
        }
        return "com.android.vending";
    }

    /**
     * Code 3 returns an empty string here, as it does in getStoreSupportUrl, while codes 1 and 2
     * return full web addresses.
     */
    public static String getBillingHelpUrl(int store) {
        if (store != 1) {
            if (store != 2) {
                if (store == 3) {
                    return "";
                }
                throw null;
            }
            return "https://developer.huawei.com/consumer/en/doc/development/HMSCore-Guides/huawei-iap-coverage-0000001050438753";
        }
        return "https://support.google.com/googleplay/answer/143779";
    }
}
