package it.lannono.androidutilsx.ui

import androidx.fragment.app.Fragment

/** Base of the library's fragments. */
open class MyFragment : Fragment()
