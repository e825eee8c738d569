/*
 * Acts on the option picked in the upload dialog. Option 0 opens a system content picker filtered
 * to accept_type, and its result comes back to the activity under request code 204. Option 1 takes
 * a photo. Option 2 drops the pending upload callback.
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
import com.meldatro.h5app.webview.X5WebView

class FileChooserClickListener(private val webView: X5WebView, private val accept_type: String) :
  DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    when (which) {
      0        -> {
        // 0选择相册
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = accept_type
        (this.webView.context as Activity).startActivityForResult(
          Intent.createChooser(i, "Image Chooser"), 204
        )
      }

      // If a photo path is already set, TakePhotoRunnable runs on a new thread, and webView.thread
      // keeps that thread. If not, camera permission is requested first, and
      // CameraPermissionCallback2 handles the answer.
      1        -> if (!TextUtils.isEmpty(this.webView.lastPhotoPath)) {//选择相机
        this.webView.thread = Thread(TakePhotoRunnable(webView))
        webView.thread?.start()
      } else {
        try {
          val activity: BaseActivity = this.webView.context as BaseActivity
          RxPermissions(activity)
            .request(Manifest.permission.CAMERA)
            .subscribe(CameraPermissionCallback2(webView))
        } catch (e: Exception) {
          // If the request fails, for example because the host is not a BaseActivity, the error
          // goes to Bugly along with the page URL instead of crashing.
          CrashReport.postCatchedException(Throwable("[【RxPermissions】错误]$e。地址:${this.webView.binding.webView.url}"))
        }
      }

      2        -> this.webView.clearUploadCallback()
    }
    // The dialog is dismissed for every option, including indexes that match no branch.
    dialog.dismiss()
  }
}
