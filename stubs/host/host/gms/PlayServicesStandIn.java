/*
 * Stand-in for Google Play services on the test device, which Robolectric does not have: Robolectric shadows
 * that report Play services as present and let Firebase messaging hand out the device's registration token
 * (on a phone, FCM issues it through Play services). The token is made here at random, once per run, as FCM
 * makes one per app install. A test that needs them names these shadows and their packages in its @Config.
 */
package host.gms;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.security.SecureRandom;
import java.util.Base64;

public final class PlayServicesStandIn {
    private static String token;

    private PlayServicesStandIn() {
    }

    /** The registration token FCM gave this device. */
    public static synchronized String token() {
        if (token == null) {
            byte[] bytes = new byte[96];
            new SecureRandom().nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        return token;
    }

    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(FirebaseMessaging.class)
    public static class Messaging {
        @Implementation
        protected static FirebaseMessaging getInstance() {
            return Shadow.newInstanceOf(FirebaseMessaging.class);
        }

        @Implementation
        protected Task<String> getToken() {
            return Tasks.forResult(token());
        }
    }
}
