/*
 * Handles the answer to a camera permission request for an X5WebView. When it is granted, the web
 * view opens the camera. When it is refused, a dialog asks the user to enable the permission. Its
 * cancel button runs CancelAction, and its confirm button runs OpenSettingsAction with the hosting
 * activity.
 */
package app.webview

import app.util.AppUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.sco.R
import com.meldatro.h5app.webview.X5WebView
import io.reactivex.rxjava3.functions.Consumer

class CameraPermissionCallback2(private val webView: X5WebView) :
  Consumer<Boolean> {

  override fun accept(granted: Boolean) {
    if (granted) {
      this.webView.openCamera()
      AppUtils.logInfo("wby", "允许CAMERA")
    } else {
      AppUtils.logInfo("wby", "拒绝CAMERA")
      // The cast needs the web view's context to be a MainActivityX5. Any other host throws
      // ClassCastException before the dialog is built.
      val activity = this.webView.context as MainActivityX5
      val builder = QMUIDialog.MessageDialogBuilder(activity)
      builder.setTitle("温馨提示")
      builder.setMessage("当前应用缺少相机权限，会导致拍照功能无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
      builder.setSkinManager(QMUISkinManager.defaultInstance(activity))
      builder.addAction(
        0,
        "取消",
        QMUIDialogAction.ACTION_PROP_NEUTRAL,
        CancelAction(webView)
      )
      builder.addAction(
        0,
        "确定",
        QMUIDialogAction.ACTION_PROP_POSITIVE,
        OpenSettingsAction(webView, activity)
      )
      builder.create(R.style.QMUI_Dialog).show()
    }
  }
}
