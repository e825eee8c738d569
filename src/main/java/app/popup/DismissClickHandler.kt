/*
 * Runs the wrapped action on click, ignoring which view was clicked.
 */
package app.popup

import android.view.View

class DismissClickHandler(val action: () -> Unit) : (View) -> Unit {
    override fun invoke(it: View) {
        action.invoke()

    }
}
