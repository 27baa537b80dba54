/*
 * FrameLayout base for views that list SpinnerItem values and keep a selected position across
 * state saving. onSaveInstanceState reads selectedItemPosition and packs it, together with the
 * parent's state, into a MyState. onRestoreInstanceState unpacks that MyState, restores the parent
 * state first and then calls setSelection with the saved position. setItems reads one integer
 * style value from the theme, using DialogUtils.populatedSpinnerAttrs. MyState writes the parent
 * state and then the position to a Parcel, and exposes CREATOR for rebuilding.
 */
package it.lannono.androidutils.ui.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import items.SpinnerItem
import utils.DialogUtils

/**
 * Classe PopulatedSpinner, erede di FrameLayout, contiene la lista di oggetti e mostra l'Item
 * selezionato all'utente.
 */
abstract class PopulatedSpinner<T : SpinnerItem> protected constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val selectedItemPosition: Int
        get() {
            throw NullPointerException()
        }

    /**
     * Final so that every subclass saves the same pair: the parent's state and the selected
     * position.
     */
    final override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val selectedPosition = selectedItemPosition
        return MyState(
            superState,
            selectedPosition
        )
    }

    final override fun onRestoreInstanceState(state: Parcelable?) {
        // The cast expects exactly the MyState made by onSaveInstanceState; any other Parcelable
        // type throws ClassCastException.
        val mystate = state as MyState
        // The parent state is restored before the selection is reapplied.
        super.onRestoreInstanceState(mystate.superState)
        setSelection(mystate.selectedPosition)
    }

    /**
     * Imposta la lista di elementi da inserire nello spinner.
     */
    fun setItems(@Suppress("UNUSED_PARAMETER") items: List<T>) {
        // With a null attribute set and zero defaults, index 0 of populatedSpinnerAttrs is read
        // from the theme alone.
        val a = context.theme.obtainStyledAttributes(
            null,
            DialogUtils.populatedSpinnerAttrs, 0, 0
        )
        // The finally block recycles the TypedArray even if getInteger throws; a style value
        // absent from the theme reads as 0.
        val styleInt = try {
            a.getInteger(0, 0)
        } finally {
            a.recycle()
        }
        when (styleInt) {
            1 -> throw NullPointerException()

            else -> throw NullPointerException()
        }
    }

    fun setOnItemSelectedListener(@Suppress("UNUSED_PARAMETER") listener: (item: T) -> Unit) {
        throw NullPointerException()
    }

    /**
     * Imposta la posizione attiva
     */
    fun setSelection(@Suppress("UNUSED_PARAMETER") position: Int) {
        throw NullPointerException()
    }

    fun setSelection(@Suppress("UNUSED_PARAMETER") item: T) {
        throw NullPointerException()
    }

    /*
    Metodi che restituiscono l'oggetto/posizione attualmente visualizzati all'utente
     */
    val selectedItem: T?
        get() {
            throw NullPointerException()
        }

    val selectedText: String?
        get() {
            throw NullPointerException()
        }

    class MyState : View.BaseSavedState {
        internal val selectedPosition: Int
        internal val superState: Parcelable?

        constructor(
            superState: Parcelable?,
            position: Int
        ) : super(superState) {
            // Kept in a separate field as well as passed to super, because writeToParcel writes it
            // explicitly.
            this.superState = superState
            this.selectedPosition = position
        }

        override fun writeToParcel(
            out: Parcel,
            flags: Int
        ) {
            // Anything that reads this parcel back must read the parcelable before the int,
            // matching this order.
            out.writeParcelable(this.superState, flags)
            out.writeInt(this.selectedPosition)
        }

        /**
         * 0 means the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MyState> = MyStateCreator()
        }
    }

    companion object
}
