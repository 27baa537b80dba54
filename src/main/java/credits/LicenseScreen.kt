package credits

/** The licence dialog's names for the credits page's list and entries (dialog.ClickActionListener). */
typealias LicenseScreen = LibraryList
typealias LicenseText = LibraryInfo
