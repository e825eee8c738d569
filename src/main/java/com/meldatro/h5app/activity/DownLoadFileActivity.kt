/*
 * Shows one downloadable file and either opens a copy already on disk or fetches it again through
 * the retry button. onCreate builds the local path from the file id, URL and name extras, then
 * branches on whether that path already exists. Existing files with a previewable extension go to
 * PreviewFileActivity and this screen finishes. Other existing files show a full progress bar and
 * are opened directly only below Android Q. The retry button splits the file URL into a base
 * address and a path and hands the streamed body and any error to the download helpers.
 */
package com.meldatro.h5app.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.binding.DownloadActivityBinding
import app.launch.DownloadBodyReader
import app.launch.DownloadErrorHandler
import app.launch.FullPercentText
import app.launch.ProgressUpdater
import app.net.HttpClient
import app.util.AppUtils
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.sco.R
import ui.clickdebounce.onSingleClick
import java.io.File

class DownLoadFileActivity : BaseActivity() {
    val binding: DownloadActivityBinding by lazy {
        DataBindingUtil.inflate<DownloadActivityBinding>(layoutInflater, R.layout.activity_download_view, null, false)
    }

    val fileName: String? by lazy {
        intent.getStringExtra("name")
    }
    val fileUrl: String? by lazy {
        intent.getStringExtra("url")
    }
    private val fileId: String? by lazy {
        // Dots and slashes are stripped, so the id prefix cannot add a directory level or an extra
        // extension dot to the stored name.
        intent.getStringExtra("fileId")?.replace(".", "")?.replace("/", "")
    }
    var filePath: String = ""

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.startX5Download(this, "DownLoadFileActivity")
        var fullFileName =
            fileId + AppUtils.getFileName(fileUrl, fileName)

        //文件下载地址
        filePath =
            (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) Environment.getExternalStorageDirectory().absolutePath ?: ""
            else AppUtils.appContext.getExternalFilesDir(null)?.absolutePath ?: "") +
                    "/ZSYC/DownLoadFile/" + fullFileName
        //文件类型
        var fileType: String = AppUtils.getFileExtension(fullFileName)
        AppUtils.logDebug("jdoe", "文件下载地址：filepath:" + filePath)


        setContentView(binding.root)


        // Only an already-downloaded file is handled here; when the path does not exist the screen
        // waits for the retry button.
        if (File(filePath).exists()) {
            if (AppUtils.fileExtensions.contains(AppUtils.getFileExtension(filePath))) {
                val i = Intent(this, PreviewFileActivity::class.java)
                i.putExtra("filepath", filePath)
                i.putExtra("fileName", fileName)
                i.putExtra("fileFullName", fullFileName)
                startActivity(i)
                finish()
            } else {
                binding.retryButton.visibility = View.GONE
                binding.progressText.run {
                    visibility = View.VISIBLE
                    text = ""
                }
                binding.progressBar.run {
                    visibility = View.VISIBLE
                    // A file that is already on disk is shown as fully downloaded, with the bar at
                    // 100 and the full-percent text generator.
                    setProgress(100, false)
                    setQMUIProgressBarTextGenerator(FullPercentText.INSTANCE)
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    AppUtils.openFile(this, filePath, fileType, null)
                } else {
                    Toast.makeText(this, "该文件无法查看", Toast.LENGTH_SHORT).show()
                }
            }
        }

        binding.caption.text = fileName
        binding.titleBar.setOnBack { onBackPressed() }
        // The icon is picked by extension only; image extensions not named in the branches fall
        // back to the picture icon, and anything else gets the unknown icon.
        binding.imageView.setImageResource(
            if (fileType == "pdf") {
                R.mipmap.ic_attach_pdf
            } else if (fileType == "doc" || fileType == "docx") {
                R.mipmap.ic_attach_doc
            } else if (fileType == "xls" || fileType == "xlsx") {
                R.mipmap.ic_attach_xls
            } else if (fileType == "ppt" || fileType == "pptx") {
                R.mipmap.ic_attach_ppt
            } else if (fileType == "rar" || fileType == "zip") {
                R.mipmap.ic_attach_rar
            } else {
                if (AppUtils.imageExtensions.contains(fileType))
                    R.mipmap.ic_attach_pic
                else
                    R.mipmap.ic_attach_unknown
            }
        )
        binding.retryButton.onSingleClick {
            val paths: List<String>? = fileUrl?.split("/")
            val url = "${paths?.get(0)}//${paths?.get(2)}"
            AppUtils.stopX5Download("DownLoadFileActivity")

            val apiService = HttpClient.createApiService(
                url,
                ProgressUpdater(this@DownLoadFileActivity),

                )
            val observable = apiService.downloadFile(fileUrl?.substring(url.length))
            HttpClient.subscribe2(
                observable,
                DownloadBodyReader(this@DownLoadFileActivity, fullFileName),
                DownloadErrorHandler(this@DownLoadFileActivity, it)
            )
        }
    }
}
