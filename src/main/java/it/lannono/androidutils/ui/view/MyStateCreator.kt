package it.lannono.androidutils.ui.view

import android.os.Parcel
import android.os.Parcelable

/** Rebuilds PopulatedSpinner's saved state in the order writeToParcel wrote it: superclass state, then position. */
class MyStateCreator : Parcelable.Creator<PopulatedSpinner.MyState> {
    override fun createFromParcel(source: Parcel): PopulatedSpinner.MyState =
        PopulatedSpinner.MyState(source.readParcelable(PopulatedSpinner.MyState::class.java.classLoader), source.readInt())

    override fun newArray(size: Int): Array<PopulatedSpinner.MyState?> = arrayOfNulls(size)
}
