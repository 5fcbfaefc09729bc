/*
 * Lets a screen receive short text messages through showToast.
 */
package app.reader.support

// A screen that can show a short message to the user.
interface SearchStatusView {
    fun showToast(message: String)
}
