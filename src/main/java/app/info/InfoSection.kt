/*
 * One report section: a heading from getTitle and its body text from getReport.
 */
package app.info

interface InfoSection {
    fun getTitle(): String

    fun getReport(): String
}
