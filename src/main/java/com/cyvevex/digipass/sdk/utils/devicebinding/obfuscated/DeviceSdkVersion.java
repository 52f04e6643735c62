package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated;

import android.os.Build;

/**
 * Class used to retrieve the current SDK version of the Android device, based on
 * <code>Build.VERSION.SDK_INT</code>.
 * The class uses the singleton design pattern to prevent instantiating multiple objects.
 */
public final class DeviceSdkVersion {
    /**
     * DeviceSdkVersion instance. This implement the singleton design pattern.
     */
    public final static DeviceSdkVersion instance = new DeviceSdkVersion();

    /**
     * Private constructor. This class is a singleton object; use <code>instance</code>.
     */
    private DeviceSdkVersion() {}


    /**
     * Returns the current SDK version of the Android device.
     *
     * @return the SDK version used on the device were this code is running.
     */
    public final int getSdkVersion() {
       // Read on every call rather than stored, so the result is always the API level reported by
       // the platform the code is running on.
       return Build.VERSION.SDK_INT;
    }
}
