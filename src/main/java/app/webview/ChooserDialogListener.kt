/*
 * Handles a tap on the upload chooser dialog by item index: 0 opens the system content picker, 1
 * takes a photo, and 2 drops the pending upload callback. The web view supplies the context, the
 * last photo path and the upload callback. Its context must be an Activity, and a BaseActivity for
 * the camera path. The dialog is dismissed after every branch, including unknown indexes.
 */
package app.webview

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.webview.NormalWebView

class ChooserDialogListener(val webView: NormalWebView, val message:String): DialogInterface.OnClickListener {
    @Override
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        when (i) {
            0 -> {
                val intentItem: Intent = Intent(Intent.ACTION_GET_CONTENT)
                intentItem.addCategory(Intent.CATEGORY_OPENABLE)
                // The MIME filter comes straight from message, and the activity's result handling
                // must match request code 204.
                intentItem.setType(message)
                (webView.context as Activity).startActivityForResult(
                    Intent.createChooser(intentItem, "Image Chooser"),
                    204
                )
            }
            //equals camera
            1 -> {
                // A saved photo path skips the permission request and runs the capture work on a
                // new thread kept in webView.thread.
                if (!TextUtils.isEmpty(webView.lastPhotoPath)) {
                    webView.thread = Thread(TakePhotoRunnable(webView)).apply {
                        start()
                    }
                } else {
                    try {
                        val boldPermission: RxPermissions = RxPermissions(webView.context as BaseActivity)
                        boldPermission.request(Manifest.permission.CAMERA)
                            .subscribe(CameraPermissionCallback(webView))
                    } catch (e: java.lang.Exception) {
                        // A failed permission request is reported with the current page URL and is
                        // not rethrown, so the dialog still closes.
                        CrashReport.postCatchedException(
                            Throwable(
                                "[【RxPermissions】错误]"
                                        + e.toString()
                                        + "。地址:" + webView.binding.webView.getUrl()
                                )
                        )
                    }
                }
            }
            2 -> {
                webView.clearUploadCallback()
            }
        }
        dialogInterface!!.dismiss()
    }
}
