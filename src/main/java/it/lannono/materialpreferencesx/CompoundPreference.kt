/*
 * Adds a two-state button to StatePreference and keeps it in step with a boolean stored under
 * keyPreference: on attach the stored value (or defaultChecked) is applied, then each later toggle
 * is written back.
 */
package it.lannono.materialpreferencesx

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.widget.CompoundButton
import androidx.core.content.edit

abstract class CompoundPreference(context: Context, title: String?, keyPreferenceName: String?,
	preferences: SharedPreferences?
):
	StatePreference(context, title, keyPreferenceName, preferences)
{
	var defaultChecked = false
	
	/**
	 * Writes each toggle through edit, which applies asynchronously unless commit is requested.
	 */
	val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
		prefs.edit {
			putBoolean(keyPreference, isChecked)
		}
	}
	
	abstract val compoundButton: CompoundButton
	
	var listener: CompoundListener?
		get() = null
		set(listener) {}
	
	interface CompoundListener
	
	final override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		
		// Read at attach time; applied later by the posted task.
		val checked = prefs.getBoolean(keyPreference, defaultChecked)
		Handler(Looper.getMainLooper()).post {
			// The state is restored before the listener is attached, so restoring doesn't write back
			compoundButton.isChecked = checked
			compoundButton.setOnCheckedChangeListener(checkedChangeListener)
		}
	}
}
