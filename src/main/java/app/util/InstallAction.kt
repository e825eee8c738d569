/*
 * Starts installation again from the URI saved by the last successful download.
 */
package app.util

import android.content.Context

class InstallAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        UpdateManager.installApk(UpdateManager.apkUri, context)
    }
}
