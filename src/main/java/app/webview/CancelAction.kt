/*
 * A dialog button listener that dismisses the dialog, then runs a stored cleanup function. The
 * secondary constructors bind that function to clearUploadCallback on either web view type.
 */
package app.webview

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.meldatro.h5app.webview.NormalWebView
import com.meldatro.h5app.webview.X5WebView

/**
 * 相机权限提示框“取消”：关闭提示框，并结束网页等待中的文件选择
 */
class CancelAction(private val clearUpload: () -> Unit) : QMUIDialogAction.ActionListener {
    constructor(webView: NormalWebView) : this(webView::clearUploadCallback)
    constructor(webView: X5WebView) : this(webView::clearUploadCallback)

    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        clearUpload()
    }
}
