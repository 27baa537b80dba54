package it.Bratatix.arducontroller

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app under Robolectric as the launcher does, follows the activities that each screen
 * starts before finishing, and describes the screen it ends on.
 */
object StartApp {

    /** The launcher intent of the app, as the package manager resolves it. */
    fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /** Starts [intent] and the activities that follow; returns the one the app stays on. */
    fun launch(intent: Intent = launcherIntent()): Activity {
        // As on a device, the splash's start of a pro-key app that is not installed fails.
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        shadowApp.checkActivities(true)
        var activity = start(intent)
        shadowApp.checkActivities(false)
        while (activity.isFinishing) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            activity = start(next)
        }
        return activity
    }

    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The screen's class and the texts shown on it (action bar included) and in its open dialogs. */
    fun describe(activity: Activity): String {
        val out = StringBuilder("Screen: ${activity.javaClass.simpleName}\n")
        texts(activity.window.decorView).forEach { out.append("  $it\n") }
        ShadowDialog.getShownDialogs().filter(Dialog::isShowing).forEach { dialog ->
            out.append("Dialog:\n")
            texts(dialog.window!!.decorView).forEach { out.append("  $it\n") }
        }
        return out.toString()
    }

    /** Texts of the shown TextViews (buttons included) under [view], in layout order. */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val parent = view.parent
        if (parent is DrawerLayout && view.layoutParams.let { it is DrawerLayout.LayoutParams && it.gravity != 0 } &&
            !parent.isDrawerOpen(view)) return emptyList()
        if (view is TextView) return listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }
}
