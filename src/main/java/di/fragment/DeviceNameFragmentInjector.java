/*
 * Member-injection entry point that BaseInjectFragment calls on its generated component.
 */
package di.fragment;

import com.lorvito.smartbanking.app.ui.deviceregistration.devicename.DeviceNameFragment;

public interface DeviceNameFragmentInjector {
    void inject(DeviceNameFragment deviceNameFragment);
}
