package it.Bratatix.arducontroller

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command: starts the app from its launcher intent and prints where it ends. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    @Test
    fun start() {
        println(StartApp.describe(StartApp.launch()))
    }
}
