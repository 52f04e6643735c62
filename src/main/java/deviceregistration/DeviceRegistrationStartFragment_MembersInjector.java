package deviceregistration;

import auth.biometric.Iam7ViewModelFactory;
import com.lorvito.smartbanking.app.ui.deviceregistration.start.DeviceRegistrationStartFragment;
import dagger.MembersInjector;

/** Writes the registration start screen's injected field. */
public abstract class DeviceRegistrationStartFragment_MembersInjector implements MembersInjector {
    public static void injectViewModelFactory(DeviceRegistrationStartFragment instance, Iam7ViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
