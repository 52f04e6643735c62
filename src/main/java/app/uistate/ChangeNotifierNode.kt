package app.uistate

import androidx.compose.ui.Modifier

class ChangeNotifierNode(
    private var onChange: (DeviceInfo) -> Unit
) : Modifier.Node(), DeviceInfoObserver {

    private var lastValue: DeviceInfo? = null

    // Invokes the callback only when the value differs from the last one seen.
    override fun onDeviceInfo(deviceInfo: DeviceInfo) {
        // Equality uses equals, so an equal new instance does not trigger the callback.
        if (lastValue != deviceInfo) {
            lastValue = deviceInfo
            onChange(deviceInfo)
        }
    }

    fun setOnChange(newOnChange: (DeviceInfo) -> Unit) {
        // lastValue is kept, so the new callback first fires only on the next changed value.
        onChange = newOnChange
    }
}
