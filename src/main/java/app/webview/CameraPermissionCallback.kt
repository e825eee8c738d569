/*
 * Reacts to the result of a camera permission request for the web view: a grant starts photo
 * capture, and a denial shows a dialog whose two actions are handled by CancelAction and
 * OpenSettingsAction. The result arrives as the Boolean of an RxJava Consumer.
 */
package app.webview

import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.sco.R
import com.meldatro.h5app.webview.NormalWebView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import io.reactivex.rxjava3.functions.Consumer
import app.util.AppUtils

class CameraPermissionCallback(val webView:NormalWebView):Consumer<Boolean>{
    override fun accept(param: Boolean) {
        if (param) {//权限同意
            webView.takePhoto();
            AppUtils.logInfo("wby","允许CAMERA")
        } else {//权限拒绝
            AppUtils.logInfo("wby","拒绝CAMERA")
            // The cast assumes the web view's context is a MainActivity; any other context throws
            // ClassCastException before the dialog is built.
            val activity = (webView.context as MainActivity)
            (QMUIDialog.MessageDialogBuilder(activity)).apply {
                setTitle("温馨提示")
                setMessage("当前应用缺少相机权限，会导致拍照功能无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                setSkinManager(QMUISkinManager.defaultInstance(activity))
                addAction(0, "取消", 1, CancelAction(webView))
                addAction(0, "确定", 0, OpenSettingsAction(webView,activity))
                create(R.style.QMUI_Dialog).show()
            }
        }
    }
}
