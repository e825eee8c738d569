/*
 * A dialog button listener that dismisses the dialog, ends the web view's pending file chooser and
 * then opens the app's settings screen through AppUtils. The constructors bind the cleanup to
 * either web view type. The listener keeps the Activity it was given for as long as it exists.
 */
package app.webview

import android.app.Activity
import app.util.AppUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.meldatro.h5app.webview.NormalWebView
import com.meldatro.h5app.webview.X5WebView

/**
 * 相机权限提示框“确定”：关闭提示框，结束网页等待中的文件选择，并前往应用设置页授权
 */
class OpenSettingsAction(private val clearUpload: () -> Unit, private val activity: Activity) :
    QMUIDialogAction.ActionListener {
    constructor(webView: NormalWebView, activity: Activity) : this(webView::clearUploadCallback, activity)
    constructor(webView: X5WebView, activity: Activity) : this(webView::clearUploadCallback, activity)

    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        clearUpload()
        AppUtils.openAppSettings(activity)
    }
}
