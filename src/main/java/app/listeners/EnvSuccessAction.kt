package app.listeners

import app.tasks.OnSuccessListener

/**
 * Runs the action once the task succeeds; its result is not used.
 */
class EnvSuccessAction(private val action: () -> Unit, private val variant: Int) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        action()
    }
}
