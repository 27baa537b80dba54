package it.lannono.arducontroller.huawei;

/** The build's constants, as the Android build would generate them for the Huawei release. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "it.lannono.arducontroller.huawei";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "huawei";
    public static final String FLAVOR_pubblicita = "huawei";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
