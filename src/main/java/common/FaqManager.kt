package common

/** The FAQ screen's name for the FAQ list (type 0 English, else Italian). */
typealias FaqManager = app.device.FaqContent
