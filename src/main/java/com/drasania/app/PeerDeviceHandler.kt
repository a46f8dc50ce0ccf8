/*
 * Posts each received list of device locations to the UI thread as a PeerListTask with mode 0.
 */
package com.drasania.app

internal class PeerDeviceHandler(private val activity: MainActivity) : (List<DeviceLocation>) -> Unit {
    override fun invoke(devices: List<DeviceLocation>) {
        activity.runOnUiThread(PeerListTask(0, activity, devices))
    }
}
