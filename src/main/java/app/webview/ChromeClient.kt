/*
 * Handles the X5 web view's chrome callbacks: it mirrors load progress onto the progress bar,
 * treats certain page titles as failed loads, grants or denies web permission requests by origin,
 * and routes file-chooser requests to the view's image picker or to a system chooser. State is
 * shared through the X5WebView. Its loadEnabled flag, cleared here on an error title, decides
 * which branch onProgressChanged takes. Its uploadMessageAboveL field holds the upload callback
 * that the picker or the activity result must answer.
 */
package app.webview

import android.content.Context
import android.content.Intent
import android.app.Activity
import android.net.Uri
import android.view.View
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.webview.X5WebView
import app.util.AppUtils

class ChromeClient(val webView: X5WebView, val context: Context) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        AppUtils.logDebug("wby", "进度：" + newProgress)
        webView.binding.progressBar.progress = newProgress
        webView.binding.progressBar.visibility = View.VISIBLE
        if (newProgress == 100) {
            (context as MainActivityX5).hideLoadingView()
        }
        // While loadEnabled is false, every progress step hides the bar and shows the error frame,
        // so a failed page stays on the error view. Below 100 with loading enabled, neither branch
        // runs and the bar stays visible. The loading view is hidden at 100 either way.
        if (newProgress == 100 && webView.loadEnabled) {
            // 加载成功
            webView.binding.emptyView.show(false)
            webView.binding.frameLayout.visibility = View.GONE
        } else if (!webView.loadEnabled) {
            // 加载失败
            webView.binding.progressBar.visibility = View.GONE
            webView.binding.frameLayout.visibility = View.VISIBLE
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        AppUtils.logInfo("wby", "onReceivedTitle-" + title)
        // A null title passes the first three checks and is matched against errorTitle as an empty
        // string. Only a title that clears every check counts as a successful load and is passed
        // to doit.
        if (title != "网页无法打开"
            && title != "Webpage not available"
            && "about:blank" != title
            && !errorTitle.containsMatchIn(title ?: "")
        ) {
            //加载地址成功
            webView.doit?.invoke(title)
            super.onReceivedTitle(view, title)
        } else {
            try {
                // Clearing loadEnabled first keeps later progress callbacks on the error frame.
                // The try makes sure that a failure while showing the empty view is itself
                // reported rather than thrown.
                webView.loadEnabled = false
                webView.binding.emptyView.show(false, "网页无法打开", title ?: "", "点击重试", RetryListener(webView))
                AppUtils.logError("wby", "错误标题:" + title + "。" + "地址:" + webView.binding.webView.url)
                CrashReport.postCatchedException(Throwable("[【webview】onReceivedTitle]错误标题:" + title + "。" + "地址:" + webView.binding.webView.url))
            } catch (e: Exception) {
                CrashReport.postCatchedException(Throwable("[【webview】onReceivedTitle]错误处理中的错误:" + e + "。" + "地址:" + webView.binding.webView.url))
            }
        }
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        if (fromAppServer(request.origin)) request.grant(request.resources) else request.deny()
    }

    override fun onShowFileChooser(webView: WebView?, uploadMsgs: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams): Boolean {
        if (fileChooserParams.acceptTypes.isNotEmpty()
            && fileChooserParams.acceptTypes[0].isNotEmpty()) {
            // 判断文件类型
            this.webView.uploadMessageAboveL = uploadMsgs
            val intent = fileChooserParams.createIntent()
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // 如果只设置一种文件类型
            if (fileChooserParams.acceptTypes[0].contains("image")) {
                this.webView.showPickerDialog(fileChooserParams.acceptTypes[0])
                return true
            } else {
                // 如果只设置一种文件类型,非图片
                intent.type = fileChooserParams.acceptTypes[0] ?: "*/*"
                (context as Activity).startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"), 204)
                return true
            }
        } else {
            // 未指定文件类型时默认选择图片
            this.webView.uploadMessageAboveL = uploadMsgs
            this.webView.showPickerDialog("image/*")
            return true
        }
    }
}
