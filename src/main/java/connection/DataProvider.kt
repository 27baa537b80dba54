package connection

import app.device.DeviceCallback

/**
 * A way to reach the board (TCP or Bluetooth) that the widgets send their commands through.
 */
interface DataProvider : DeviceCallback
