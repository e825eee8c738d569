/*
 * Wraps a no-argument action as a View click callback that ignores the view.
 */
package app.popup

import android.view.View

class ActionClickHandler(val action: () -> Unit) : (View) -> Unit {
    override fun invoke(it: View) {
       action.invoke()
    }
}
