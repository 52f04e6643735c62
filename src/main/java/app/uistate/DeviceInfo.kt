package app.uistate

/** What a node learns of the device; equal values count as no change. */
interface DeviceInfo

/** Told of each device info ([ChangeNotifierNode]). */
interface DeviceInfoObserver {
    fun onDeviceInfo(deviceInfo: DeviceInfo)
}

/** A level that can be dismissed ([StatefulValue]). */
interface LevelState {
    val level: Int

    fun dismiss()
}
