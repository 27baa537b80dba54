/*
 * LinearLayout that attaches click listeners to its zoom-down and zoom-up image buttons, looking
 * each one up by id among its children every time a listener is set, so those buttons must already
 * be in the hierarchy.
 */
package it.lannono.androidutilsx.ui.view

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import it.lannono.arducontroller.huawei.R

class ColoredZoomControls protected constructor() : LinearLayout(null) {

	fun setOnZoomDownListener(l: View.OnClickListener) {
		val zoomImageButton: ImageButton = findViewById(R.id.zoom_down_button)
		zoomImageButton.setOnClickListener(l)
	}


	fun setOnZoomUpListener(l: View.OnClickListener) {
		val zoomImageButton: ImageButton = findViewById(R.id.zoom_up_button)
		zoomImageButton.setOnClickListener(l)
	}
}
