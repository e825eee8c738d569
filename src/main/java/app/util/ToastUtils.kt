/*
 * Shows a custom toast built from dialog_loading, with an icon and a message, placed at the top
 * and offset by the sw_90dp dimension in pixels. Although it is set to LENGTH_LONG, it is
 * cancelled after 1500 ms by a Handler on the calling thread's Looper. A null context, or any
 * thrown exception, is only logged.
 */
package app.util

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.util.AppUtils.logError
import com.meldatro.h5app.sco.R

object ToastUtils {

    @JvmStatic
    fun showLoadingToast(
        context: Context?,
        msg: String?,
        icon: Int
    ) {
        if (context != null) {
            try {

                val toast = Toast(context)
                val inflate =
                    LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
                toast.view = inflate
                val iconView = inflate.findViewById<ImageView>(R.id.icon)
                val msgView = inflate.findViewById<TextView>(R.id.msg)

                iconView.setImageResource(icon)
                iconView.visibility = View.VISIBLE
                msgView.text = msg
                toast.view = inflate
                toast.duration = Toast.LENGTH_LONG
                toast.setGravity(
                    Gravity.TOP, 0,
                    context.resources
                        .getDimension(R.dimen.sw_90dp).toInt()
                )
                toast.show()
                // Handler() needs a Looper on the current thread; without one it throws, and the
                // catch below logs the error.
                Handler().postDelayed(Runnable { toast.cancel() }, 1500)

            } catch (e: Exception) {
                logError("wby", "toast错误：$e");

            }
        } else {
            logError("wby", "toast的context提供有误");
        }
    }
}
