package app.popup

import android.view.View

/**
 * Click callback that runs action regardless of which view was clicked.
 */
class ViewClickHandler(val action: () -> Unit) : (View) -> Unit {
    override fun invoke(it: View) {
        action.invoke()
    }
}
