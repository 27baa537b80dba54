/*
 * FrameLayout-based spinner over a SpinnerItem subtype that saves and restores its selected
 * position as instance state. onSaveInstanceState wraps the superclass state and the current
 * position in MyState, which parcels both; onRestoreInstanceState unwraps it and passes the
 * position back to setSelection. setItems first reads an integer from the current theme and
 * branches on it.
 */
package it.lannono.androidutilsx.ui.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import items.SpinnerItem
import utils.DialogUtils

abstract class PopulatedSpinner<T : SpinnerItem> : FrameLayout {
    protected constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    val selectedItem: T
        get() {
            throw NullPointerException()
        }


    val selectedItemPosition: Int
        get() {
            throw NullPointerException()
        }


    val selectedText: String
        get() {
            throw NullPointerException()
        }


    /**
     * The cast assumes the state came from onSaveInstanceState below; the superclass gets its own
     * unwrapped state first, and only then is the saved position reapplied.
     */
    final override fun onRestoreInstanceState(state: Parcelable?) {
        val myState = state as MyState
        super.onRestoreInstanceState(myState.savedSuperState)
        setSelection(myState.selectedPosition)
    }


    final override fun onSaveInstanceState(): Parcelable? {
        val parcelable = super.onSaveInstanceState()
        return MyState(parcelable, selectedItemPosition)
    }


    fun setItems(items: List<T>) {

        val mTheme = context.theme

        // Null attrs means the value comes only from the theme, 0 when unset; recycle sits in
        // finally so the TypedArray is returned even if reading throws.
        val themeResId = mTheme.obtainStyledAttributes(null, DialogUtils.populatedSpinnerAttrs, 0, 0).run {
            try {
                getInteger(0, 0)
            } finally {
                recycle()
            }
        }

        when (themeResId) {
            1 -> throw NullPointerException()
            else -> throw NullPointerException()
        }
    }


    fun setOnItemSelectedListener(listener: (item: T) -> Unit) {
        val itemListener: (T) -> Unit = { listener(it) }
        throw NullPointerException()
    }


    fun setSelection(position: Int) {
        throw NullPointerException()
    }


    fun setSelection(item: T) {
        throw NullPointerException()
    }


    class MyState : View.BaseSavedState {
        val savedSuperState: Parcelable?
        val selectedPosition: Int



        constructor(savedSuperState: Parcelable?, selectedPosition: Int) : super(savedSuperState) {
            this.savedSuperState = savedSuperState
            this.selectedPosition = selectedPosition
        }


        override fun describeContents() = 0


        /**
         * The super state is written before the position, and createFromParcel reads them back in
         * that same order; changing the order on one side breaks the other.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(savedSuperState, flags)
            dest.writeInt(selectedPosition)
        }


        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<MyState> = object : Parcelable.Creator<MyState> {
                override fun createFromParcel(source: Parcel): MyState {
                    // MyState's class loader is passed so the class of the nested Parcelable can
                    // be resolved when unparcelling.
                    val savedSuperState = source.readParcelable<Parcelable>(MyState::class.java.classLoader)
                    return MyState(savedSuperState, source.readInt())
                }

                override fun newArray(size: Int): Array<MyState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
