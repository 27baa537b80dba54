/*
 * Adds a preference key and a store to GeneralPreference; without a passed store, the context's
 * default shared preferences are used.
 */
package it.lannono.materialpreferencesx

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

abstract class StatePreference(
	context: Context,
	title: String?,
	val keyPreference: String?,
	preferences: SharedPreferences?
): GeneralPreference(context, title)
{
	val prefs = preferences ?: PreferenceManager.getDefaultSharedPreferences(context)
}
