package it.lannono.androidutilsx.ui.view

import androidx.recyclerview.widget.RecyclerView

class AutofitRecyclerView protected constructor() : RecyclerView(null, null) {

	override fun onMeasure(widthSpec: Int, heightSpec: Int) {
		super.onMeasure(widthSpec, heightSpec)
	}
}
