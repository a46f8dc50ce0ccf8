package com.drasania.app

private class PeerDeviceHandler(private val activity: MainActivity) : (List<DeviceLocation>) -> Unit {
    override fun invoke(devices: List<DeviceLocation>) {
        // Replaces the whole list on the UI thread rather than merging.
        activity.runOnUiThread { activity.peerDevices = devices }
    }
}
