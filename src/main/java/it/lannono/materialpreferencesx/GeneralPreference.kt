/*
 * Base row for the preference views: subclasses inflate a layout and return its title, summary,
 * separator and icon views. The title is held until attachment, the layout switches between
 * compact title-only and title-plus-summary, and the icon is tinted from theme attributes by
 * enabled state.
 */
package it.lannono.materialpreferencesx

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import utils.resolveThemeColor
import it.lannono.arducontroller.huawei.R

abstract class GeneralPreference(context: Context, title: String?): LinearLayout(context) {
	val defaultTextColor: Int = TextView(context).currentTextColor
	var focusTextColor = 0
	
	var mTitle = title
	
	abstract val titleTextView: TextView
	abstract val summaryTextView: TextView
	abstract val separator: View
	abstract val iconImageView: ImageView
	
	fun applyIconColor(enabled: Boolean) {
		val attrRes = if (enabled) R.attr.materialPreferencesIconColor
		              else R.attr.materialPreferencesIconColorDisabled
		
		val color = resolveThemeColor(context, attrRes)
		// A resolved color of 0 is skipped, leaving the icon's current tint.
		if (color != 0)
			iconImageView.setColorFilter(color)
	}
	
	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)
		titleTextView.isEnabled = enabled
		summaryTextView.isEnabled = enabled
		applyIconColor(enabled)
	}
	
	fun dpToPx(dp: Float): Int {
		val density: Float = context.resources.displayMetrics.density
		// Truncates: 15dp at density 2.75 gives 41.25, so 41 px.
		return (dp * density).toInt()
	}
	
	fun setCompactLayout(enable: Boolean) {
		// Assumes the title's parent is a LinearLayout; other parameter types would throw here.
		val params = titleTextView.layoutParams as LayoutParams
		
		if (enable) {
			summaryTextView.visibility = GONE
			params.setMargins(dpToPx(15f), dpToPx(15f), dpToPx(15f), dpToPx(15f))
		} else {
			summaryTextView.visibility = VISIBLE
			params.setMargins(dpToPx(15f), dpToPx(9f), dpToPx(15f), dpToPx(2f))
		}
	}
	
	fun setIcon(iconResID: Int) {
		iconImageView.visibility = VISIBLE
		iconImageView.setImageResource(iconResID)
	}
	fun setTitle(title: String?) {
		mTitle = title
		titleTextView.text = title
	}
	fun setSummary(summary: String?) {
		summaryTextView.text = summary
		
		// Only null switches to compact; an empty string keeps the summary row visible.
		val enableCompact = summary == null
		setCompactLayout(enableCompact)
	}
	
	fun setTitle(titleRes: Int)    = setTitle(context.getString(titleRes))
	fun setSummary(summaryRes: Int) = setSummary(context.getString(summaryRes))
	
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// Subclasses inflate after this constructor runs, so the title kept in mTitle is only
		// shown here.
		titleTextView.text = mTitle
		Handler(Looper.getMainLooper()).post { applyIconColor(isEnabled) }
	}
	
	
	companion object {
		const val DEFAULT_VALUE = 0
	}
}
