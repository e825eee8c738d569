/*
 * Previews a local file named by intent extras and picks a viewer by extension. Images go to a
 * PhotoView, and types that the X5 TbsReaderView accepts are opened in place. PDFs the reader
 * rejects are rendered by a bundled HTML page in a FileWebView, and every other type is handed to
 * another app. The filepath extra drives the existence and type checks, while fileFullName and the
 * intent data URI are used only for that hand-off. The reader view is stopped in onDestroy.
 */
package com.meldatro.h5app.activity

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.tencent.smtt.sdk.TbsReaderView
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.sco.R
import com.meldatro.h5app.webview.FileWebView
import app.binding.FileViewActivityBinding
import app.util.AppUtils
import app.util.ToastUtils
import common.util.FlagStore
import java.io.File
import java.net.URLEncoder
import uk.co.senab.photoview.PhotoView

class PreviewFileActivity : BaseActivity() {

    private val fileName: String? by lazy {
        intent.getStringExtra("fileName")
    }

    private val filePath: String? by lazy {
        intent.getStringExtra("filepath")
    }

    private val fileFullName: String? by lazy {
        intent.getStringExtra("fileFullName")
    }

    private val fileUri: Uri? by lazy {
        intent.data
    }
    val binding: FileViewActivityBinding by lazy {
        FileViewActivityBinding.inflate(layoutInflater)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.titleBar.setTitle(fileName ?: "")
        val fileView = binding.fileView
        val file = File(filePath)
        val fullName = fileFullName ?: ""
        val uri = fileUri
        // A path that is empty or missing on disk only shows an error toast, leaving the preview
        // area empty.
        if (!TextUtils.isEmpty(file.toString()) && file.exists()) {
            // The reader is given this scratch directory through the bundle. Failing to create it
            // is only logged, and opening still continues.
            val tempPath = AppUtils.getRootDir() + "/DemoApp/TbsReaderTemp"
            val tempDir = File(tempPath)
            if (!tempDir.exists() && !tempDir.mkdirs()) {
                AppUtils.logDebug("h5log", "创建文件夹失败！")
            }
            val bundle = Bundle()
            bundle.putString("filePath", file.toString())
            bundle.putString("tempPath", tempPath)
            // The extension is read from the on-disk path here, whereas the hand-off below reads
            // it from fileFullName.
            if (AppUtils.imageExtensions.contains(AppUtils.getFileExtension(file.toString()))) {
                // 图片直接用PhotoView显示
                fileView.removeAllViews()
                val photoView = PhotoView(fileView.context)
                photoView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                photoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                photoView.setBackgroundColor(Color.BLACK)
                photoView.setImageURI(AppUtils.getUriForFile(file, photoView.context))
                fileView.addView(photoView)
            } else {
                // preOpen reports whether the reader supports this extension, and only then is
                // openFile called with the bundle.
                val preOpen = fileView.tbsReaderView!!.preOpen(AppUtils.getFileExtension(file.toString()), false)
                AppUtils.logDebug("h5log", "腾讯X5 preOpen:$preOpen")
                if (preOpen) {
                    fileView.tbsReaderView!!.openFile(bundle)
                } else if (AppUtils.getFileExtension(file.toString()) == "pdf") {
                    // X5无法打开的pdf用网页加载
                    AppUtils.track(fileView.context, "TBSFileView")
                    fileView.removeAllViews()
                    val webView = FileWebView(fileView.context)
                    // The absolute path is URL-encoded into the query, for example /sdcard/a.pdf
                    // becomes pdfname=%2Fsdcard%2Fa.pdf.
                    val url = "file:///android_asset/pdf/pdf.html?pdfname=" +
                            URLEncoder.encode(file.absolutePath, "utf-8")
                    AppUtils.logDebug("h5log", "startLoad:$url")
                    webView.binding.emptyView.setLoadingShowing(true)
                    webView.binding.progressBar.visibility = View.VISIBLE
                    // checkProxy returns a pair. When its first value is true, a proxy error is
                    // shown using its second value. With no proxy the local asset loads whether or
                    // not the network is up, and being offline only adds a toast.
                    if (!FlagStore.checkProxy().first && FlagStore.isNetworkConnected(webView.context)) {
                        webView.binding.webView.loadUrl(url)
                    } else if (FlagStore.checkProxy().first) {
                        webView.showProxyError(FlagStore.checkProxy().second)
                    } else if (!FlagStore.isNetworkConnected(webView.context)) {
                        webView.binding.webView.loadUrl(url)
                        ToastUtils.showLoadingToast(webView.context, "网络未连接", R.mipmap.ic_load_fail)
                    }
                    // The FileWebView replaces the reader in fileView, which was emptied above.
                    fileView.addView(webView)
                } else {
                    // 其余文件交给其他应用打开
                    AppUtils.track(fileView.context, "TBSFileView")
                    // Below API 29 both the absolute path and the URI go to openFile. From API 29
                    // only a URI is passed.
                    if (Build.VERSION.SDK_INT < 29) {
                        AppUtils.openFile(fileView.context, file.absolutePath, AppUtils.getFileExtension(fullName), uri)
                    } else if (uri != null) {
                        AppUtils.openFile(fileView.context, null, AppUtils.getFileExtension(fullName), uri)
                    } else {
                        // With no intent URI, the fallback is a URI string saved in the sco_sp
                        // preferences under this prefix, then fullName, then "sco". Whether or not
                        // one is found, this activity then finishes.
                        val key = "ZSYCFILEURI$fullName"
                        val uriString = fileView.context.getSharedPreferences("sco_sp", 0)
                            .getString(key + "sco", "")
                        if (uriString.isNullOrEmpty()) {
                            Toast.makeText(
                                fileView.context,
                                "该文件暂时无法预览，请稍后重试",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            AppUtils.openFile(fileView.context, null, AppUtils.getFileExtension(fullName), Uri.parse(uriString))
                        }
                        (fileView.context as BaseActivity).finish()
                    }
                }
            }
        } else {
            ToastUtils.showLoadingToast(fileView.context, "文件路径无效！", R.mipmap.ic_load_fail)
        }
        binding.titleBar.setOnBack {
            onBackPressed()
        }
    }

    /**
     * Stops the reader, when one exists, as the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        val tbsReaderView: TbsReaderView? = binding.fileView.tbsReaderView
        if (null != tbsReaderView) {
            tbsReaderView.onStop()
            AppUtils.logDebug("h5log", "mTbsReaderView------>onStop")
        }
    }
}
