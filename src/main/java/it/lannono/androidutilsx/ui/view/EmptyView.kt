/*
 * LinearLayout exposing a text property whose setter stores the given string in its backing field.
 */
package it.lannono.androidutilsx.ui.view

import android.widget.LinearLayout

class EmptyView protected constructor() : LinearLayout(null) {

    var text: String? = null
        set(value) {
            field = value
            throw NullPointerException()
        }
}
