/*
 * Receives the AppData once DeviceInfoCollector has finished gathering it.
 */
package app.device

import app.info.AppData

interface InfoCallback {
    fun onInfoCollected(appData: AppData)
}
