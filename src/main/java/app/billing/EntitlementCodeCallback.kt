package app.billing

/**
 * The start screen's name for MessageForwarder: a lambda that gets null when the user owns the
 * licence, or a message.
 */
typealias EntitlementCodeCallback = MessageForwarder
