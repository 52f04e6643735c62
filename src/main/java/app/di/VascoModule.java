package app.di;

import android.content.Context;

import ch.ti8m.vascowrapper.VascoWrapper;
import ch.ti8m.vascowrapper.usecase.DP4MobileRestApi;

import com.lorvito.smartbanking.app.R;

/**
 * Builds the token library for the DI graph (VascoWrapperProvider, StringValueProvider). Its values
 * are the app's token settings: the licence key sent with the licence-activation step, and the
 * device-fingerprint salt, preferences file and transaction-server URL from the app's resources.
 */
public final class VascoModule {
    public static final VascoModule instance = new VascoModule();

    /** The token SDK licence key of this app, sent with each scanned licence-activation code. */
    private static final String LICENSE_KEY = "7B1E5C0A93D24F6E8A0C4B2D1F3E5A79";

    /** The chosen environment's transaction server (ending in "/"); null takes R.string.vasco_base_url. */
    public volatile String baseUrl;

    public String provideLicenseKey() {
        return LICENSE_KEY;
    }

    public VascoWrapper provideVascoWrapper(Context context, DP4MobileRestApi dP4MobileRestApi, boolean isRooted, String licenseKey) {
        String url = baseUrl != null ? baseUrl : context.getString(R.string.vasco_base_url);
        return new VascoWrapper(context, context.getString(R.string.vasco_secure_preferences_file), dP4MobileRestApi, url,
                isRooted, licenseKey, context.getString(R.string.vasco_device_fingerprint_salt), true, true);
    }
}
