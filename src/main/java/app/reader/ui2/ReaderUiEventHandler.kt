/*
 * Casts its argument to Locator and navigates there with the controls hidden; any other argument,
 * null included, makes the cast throw. It returns Unit to fit the untyped function signature.
 */
package app.reader.ui2

import com.telnetro.reader.main.ReaderActivity
import com.telnetro.readingsystem.base.Locator

/**
 * Mode 2 takes a locator chosen in a list and moves the reader there, hiding the controls.
 */
class ReaderUiEventHandler(
    private val activity: ReaderActivity,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        activity.readerViewModel.goToLocator(p1 as Locator, true)
        return Unit
    }
}
