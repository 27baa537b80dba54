/*
 * Base activity that applies a theme passed through the launching intent and sets action bar
 * titles from string resources.
 */
package it.lannono.androidutilsx.ui

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

abstract class MyActivity : AppCompatActivity() {

	fun setActionBarTitle(@StringRes stringRes: Int?) {
		supportActionBar?.let { ab ->
			stringRes?.let { ab.setTitle(it) }
		}
	}

	/** The same title setter, for a title that is always given. */
	fun setActivityTitle(@StringRes stringRes: Int) = setActionBarTitle(stringRes)

	override fun onCreate(savedInstanceState: Bundle?) {
		// Zero means no theme extra was sent; setTheme runs before super.onCreate so the theme is
		// in place before any view is inflated.
		val resId = intent.getIntExtra(EXTRA_RES_ID_THEME, 0)
		if (resId != 0) setTheme(resId)
		super.onCreate(savedInstanceState)
	}

    companion object {
        const val EXTRA_RES_ID_THEME = "res_id_theme"
    }
}
