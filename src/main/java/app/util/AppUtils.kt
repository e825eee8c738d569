/*
 * Holds app-wide helpers in one singleton: location restart, permission and settings dialogs, X5
 * download control, environment-gated logging, coordinate conversion, file naming, stream copying,
 * WebView event dispatch, and intents for SMS and files. Shared state lives in its fields.
 * appContext must be assigned before any storage-path helper runs, and currentActivity is read by
 * the clipboard and SMS helpers and by the clickable spans. Logging goes through runIfAllowed, so
 * Logcat output depends on AppConfig.environment, while error and info lines also reach BuglyLog.
 * getFileName checks names against the preview set, and openFile falls back to getFileUri, which
 * wraps a path in a FileProvider content URI.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.core.content.FileProvider
import androidx.core.content.edit
import androidx.core.net.toUri
import app.init.PermissionFlags
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.android.tpush.XGPushConfig
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.TbsDownloader
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.sco.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object AppUtils {
    @JvmField
    var retryCount = 0
    /**
     * Read when needed by copyToClipboard, sendSms and the agreement and policy spans; sendSms and
     * the spans start nothing while it is null.
     */
    @JvmField
    var currentActivity: BaseActivity? = null // 当前activity
    /**
     * Must be assigned before mContext, getRootDir or either external cache helper is used;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    @SuppressLint("StaticFieldLeak")
    lateinit var appContext: Context

    @JvmField
    var pushBadgeCount = 0

    /**
     * getFileName looks up the URL's extension, lowercased, in this set to decide whether the
     * URL's own file name is kept.
     */
    @JvmField
    val fileExtensions: Set<String> = hashSetOf("doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "txt", "epub", "png", "jpg", "jpeg", "bmp", "webp", "gif")// 可支持文件预览的文件类型
    /**
     * Holds only the image subset of fileExtensions.
     */
    @JvmField
    val imageExtensions: Set<String> = hashSetOf("png", "jpg", "jpeg", "bmp", "webp", "gif")// 可支持文件预览的文件类型

    // 提供一个全局的 Context 访问点
    val mContext: Context
        get() = appContext

    /**
     * 设置定位参数并重新开始定位
     */
    fun restartLocation(mLocationClient: AMapLocationClient) {
        // Builds a fresh option for continuous, high-accuracy updates every 3000 ms with address
        // lookup. It is applied before the stop/start pair so that the restarted run uses it.
        val mOption = AMapLocationClientOption()
        //可选，设置定位模式为高精度模式
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //可选，设置是否单次定位
        mOption.isOnceLocation = false
        //可选，设置定位间隔
        mOption.interval = 3000
        //可选，设置是否返回逆地理地址信息
        mOption.isNeedAddress = true
        //可选，设置是否允许模拟定位
        mOption.isMockEnable = false
        //可选，设置定位场景
        mOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
        mLocationClient.setLocationOption(mOption)
        mLocationClient.stopLocation()
        AppUtils.logDebug("wby", "开始定位")
        mLocationClient.startLocation()
    }

    /**
     * 请求通知权限
     */
    fun showNotificationPermissionDialog(activity: Activity) {
        QMUIDialog.CheckBoxMessageDialogBuilder(activity).apply {
            setTitle("当前应用需要通知权限，用以及时通知用户相关订单状态，是否开启？")
            setMessage("不再提示")
            setChecked(false)
            setSkinManager(QMUISkinManager.defaultInstance(activity))
            // Each action gets a listener object built from this builder and the activity; this
            // method does not dismiss the dialog itself.
            addAction(0, "禁止", 1, ScoOpenTimesResetListener(this, activity))
            addAction(0, "去开启", 0, NotificationSettingsListener(this, activity))
        }.create(R.style.QMUI_Dialog).show()
    }

    /**
     * 提示缺少必要权限并引导前往设置
     */
    @JvmStatic
    fun showPermissionDialog(activity: Activity) {
        QMUIDialog.MessageDialogBuilder(activity).apply {
            setTitle("温馨提示")
            setMessage("当前应用缺少必要权限，会导致某些功能无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
            setSkinManager(QMUISkinManager.defaultInstance(activity))
            addAction(0, "取消", 1) { dialog, _ ->
                dialog.dismiss()
            }
            // Opens this app's details page in system settings, then closes the dialog.
            addAction(0, "确定", 0) { dialog, _ ->
                openAppSettings(activity)
                dialog.dismiss()
            }
        }.create(R.style.QMUI_Dialog).show()
    }

    /**
     * 打开系统设置页面
     */
    @JvmStatic
    fun openAppSettings(context: Context) {
        val settingsIntent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The details settings action needs a package: URI naming the app to show; here that is
        // this app's own package.
        val packageUri: Uri = "package:${context.packageName}".toUri()
        settingsIntent.data = packageUri
        context.startActivity(settingsIntent)
    }

    /**
     * x5下载
     */
    fun startX5Download(context: Context, where: String) {
        // 预下载插件
        if (!PermissionFlags.x5Installed) {
            // Starts only when PermissionFlags reports that X5 is neither installed nor
            // downloading; where only labels the log line.
            if (!PermissionFlags.isX5Downloading) {
                TbsDownloader.startDownload(context)
                AppUtils.logDebug("wby-x5", "$where-startDownload")
            }
        }
    }

    /**
     * x5结束下载
     */
    fun stopX5Download(where: String) {
        if (!PermissionFlags.x5Installed) {
            if (!PermissionFlags.isX5Downloading) {
                TbsDownloader.stopDownload()
                AppUtils.logDebug("wby-x5", "$where-stopDownload")
            }
        }
    }

    /**
     * 非 sco 环境时才执行
     */
    @JvmStatic
    fun runIfAllowed(mfun: () -> Unit) {
        // Any environment value other than "sco" runs the block. The check is made on every call,
        // so a change to AppConfig.environment takes effect at once.
        if ("sco" != AppConfig.environment) {
            mfun()
        }
    }

    /**
     * logDebug
     */
    @JvmStatic
    fun logDebug(tag: String?, msg: String) {
        // 仅在非 sco 环境下输出到 Logcat
        AppUtils.runIfAllowed {
            Log.d(tag, msg)
        }
    }

    /**
     * logError
     */
    @JvmStatic
    fun logError(tag: String?, msg: String) {
        // 仅在非 sco 环境下输出到 Logcat
        AppUtils.runIfAllowed {
            Log.e(tag, msg)
        }
        // BuglyLog receives the line in every environment; only the Logcat copy is gated.
        BuglyLog.e(tag, msg)
    }


    /**
     * logInfo
     */
    fun logInfo(tag: String?, msg: String) {
        // 仅在非 sco 环境下输出到 Logcat
        AppUtils.runIfAllowed {
            Log.i(tag, msg)
        }
        // As in logError, the Bugly copy is not gated.
        BuglyLog.i(tag, msg)
    }


    /**
     * 百度地图转谷歌地图，返回 [纬度, 经度]
     */
    @JvmStatic
    fun bd09ToGcj02(bdLat: Double, bdLon: Double) : DoubleArray {
        // Shifts by fixed offsets, corrects radius and angle in polar form, then converts back.
        // Input is (lat, lon) and output is [lat, lon], unlike gcj02ToBd09, which takes (lon, lat)
        // and returns (lon, lat).
        val x = bdLon - 0.0065
        val y = bdLat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * (kotlin.math.PI * 3000.0 / 180.0))
        val theta = atan2(y, x) - 0.000003 * cos(x * (kotlin.math.PI * 3000.0 / 180.0))
        val ggLon = z * cos(theta)
        val ggLat = z * sin(theta)
        return doubleArrayOf(ggLat, ggLon)
    }
    // 将 Bitmap 转换为 byte[] 字节数组
    fun bitmapToPngBytes(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // The bitmap is compressed before it is recycled, so the bytes are complete; after a call
        // with needRecycle true, the caller must not use bmp again.
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
    /**
     * 推送信息重置
     */
    fun resetPushBadge(context: Context?) {
        // The counter is zeroed first, so the stored value written below is 0.
        PermissionFlags.pushMessageCount = 0

        // getVendorName maps the huawei, honor and nova brands to "huawei", so all three use the
        // Huawei badge call.
        if(getVendorName()=="huawei"){
            XGPushConfig.resetHuaweiBadgeNum(context)
        } else {
            XGPushConfig.resetBadgeNum(context)
        }

        // Persisting is skipped when context is null; the value goes under the concatenated key in
        // the private "sco_sp" preferences.
        context?.apply {
            getSharedPreferences("sco_sp", Context.MODE_PRIVATE).edit {
                putInt("ZSYCPUSHMESSAGE" + "sco", PermissionFlags.pushMessageCount)
            }
        }
    }
    /**
     * copyStream
     */
    fun copyStream(output: OutputStream, input: InputStream, totalLength: Long): Boolean {
        // Returns true only when the whole input was read and written without an IOException. Both
        // streams are closed in every case, so callers must not reuse them.
        var flag = false
        try {
            val buffer = ByteArray(2048)
            var bytesRead: Int
            var currentProgress = 0L
            // totalLength only feeds the logged percentage, in whole numbers: 1536 bytes of 4096
            // logs 37%.
            val divisor = totalLength
            while ((input.read(buffer).also { bytesRead = it }) != -1) {
                output.write(buffer, 0, bytesRead)
                currentProgress += bytesRead.toLong()
                AppUtils.logDebug("wby", "写入进度:" + currentProgress * 100 / divisor + "%")
                // Flushing after every chunk pushes each block through before the next read.
                output.flush()
            }
            flag = true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                output.close()
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return flag
    }

    /**
     * 复制到剪切板
     */
    @JvmStatic
    fun copyToClipboard(str: String) {
        // When currentActivity is null, nothing is copied, yet the success toast is still
        // requested.
        val cm = currentActivity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        cm?.setText(str)
        ToastUtils.showLoadingToast(currentActivity, "复制成功", R.mipmap.ic_load_suc)
    }

    /**
     * 获取文件uri
     */
    fun getFileUri(context: Context, filepath: String): Uri? {
        // An empty path returns null at once. A missing file is created empty so FileProvider gets
        // an existing file, and if creation fails the result is also null.
        if (filepath.isEmpty()) return null
        val file = File(filepath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        //通过FileProvider创建一个content类型的Uri
        val fileUri: Uri =
            FileProvider.getUriForFile(context, "com.meldatro.h5app.sco.fileProvider", file)
        return fileUri
    }
    /**
     * 数据发送webview
     */
    @JvmStatic
    fun dispatchWebEvent(
        web: WebView,
        eventName: String,
        detail: Any?,
        callback: ValueCallback<*>? = null
    ) {
        // View.post queues the task, so the event reaches the page later on the UI thread, not
        // during this call.
        web.post(EventDispatchTask(web, eventName, detail, callback))
    }

    /**
     * 数据发送webviewX5
     */
    @JvmStatic
    fun dispatchX5WebEvent(
        web: com.tencent.smtt.sdk.WebView,
        eventName: String,
        detail: Any?,
        callback: com.tencent.smtt.sdk.ValueCallback<*>? = null
    ) {
        // The X5 WebView is a view as well, so its post also defers the task to the UI thread.
        web.post(TbsEventDispatchTask(web, eventName, detail, callback))
    }

    /**
     * 直接启动短信
     */
    fun sendSms(phone: String?, body: String?) {
        // A null phone gives a bare "smsto:" URI with no recipient; nothing starts while
        // currentActivity is null.
        val intent = Intent(Intent.ACTION_SENDTO, "smsto:${phone ?: ""}".toUri()).apply {
            putExtra("sms_body", body)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        currentActivity?.startActivity(intent)
    }

    /**
     * 谷歌地图转百度地图
     */
    fun gcj02ToBd09(lon: Double, lat: Double): Pair<Double, Double> {
        // Mirror of bd09ToGcj02: the radius and angle corrections are added instead of subtracted,
        // and the fixed offsets are applied after the polar step.
        val x = lon
        val y = lat
        val z = sqrt(x * x + y * y) + 0.00002 * sin(y * (kotlin.math.PI * 3000.0 / 180.0))
        val theta = atan2(y, x) + 0.000003 * cos(x * (kotlin.math.PI * 3000.0 / 180.0))
        val bdLon = z * cos(theta) + 0.0065
        val bdLat = z * sin(theta) + 0.006
        return Pair(bdLon, bdLat)
    }

    /**
     * 根据下载地址和给定名称得到文件名
     */
    @JvmStatic
    fun getFileName(url: String?, name: String?): String {
        // A null or empty URL returns "" even when a name is given.
        if (url.isNullOrEmpty()) {
            return ""
        }
        var path: String = url
        if (path.contains("?")) {
            path = path.substringBefore("?")
        }
        // Example: "/files/report.v2.zip?t=1" with name "Q3.plan.pdf" drops the query, takes
        // "report.v2.zip" and sanitizes it to "reportv2.zip". Since zip is not in fileExtensions,
        // the sanitized given name "Q3plan.pdf" is returned. A ".pdf" URL would keep its own name.
        val urlFileName = sanitizeFileName(path.substringAfterLast("/"))
        val givenFileName = if (!name.isNullOrEmpty()) sanitizeFileName(name) else null
        // 地址中的后缀不是可预览类型且给定名称不为空时，使用给定名称
        return if (!fileExtensions.contains(getFileExtension(urlFileName)) && !givenFileName.isNullOrEmpty()) givenFileName else urlFileName
    }

    // 去掉文件名主体中的 . % \ / 字符，保留后缀名
    fun sanitizeFileName(fileName: String): String {
        // Only the text before the last dot is cleaned, so "a.b%c.txt" becomes "abc.txt". A name
        // without a dot is cleaned whole and gets no extension, and ".env" keeps an empty base and
        // returns ".env".
        val baseName = fileName.substringBeforeLast(".")
        val extension = fileName.substringAfterLast(".", "")
        return "${baseName.replace(".", "").replace("%", "").replace("\\", "").replace("/", "")}${if (extension.isEmpty()) "" else ".$extension"}"
    }


    // 获取文件扩展名
    @JvmStatic
    fun getFileExtension(fileName: String): String {
        // A name without a dot returns the whole name lowercased, because substringAfterLast falls
        // back to the input: "README" gives "readme".
        if (fileName.isEmpty()) {
            return ""
        }
        // 获取最后一个点后面的字符串
        val extension = fileName.substringAfterLast(".")
        // Locale.ROOT keeps "PDF" mapping to "pdf" whatever the device locale.
        return extension.lowercase(Locale.ROOT)
    }

    /**
     * 通过名称获取清单中值
     */
    fun getMetaData(name: String,context: Context):String{
        val applicationInfo = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A key absent from the manifest meta-data yields the text "null", because toString is
        // applied to the null lookup result.
        return applicationInfo.metaData[name].toString()
    }

    /**
     * 获取 需要获取名称 xg证书名称
     */
    fun getVendorName():String{
        // Returns one of seven fixed strings; any brand not listed maps to "else".
        return when (Build.BRAND.lowercase()) {
            "huawei","honor","nova" -> "huawei"
            "xiaomi","redmi" -> "xiaomi"
            "oneplus" -> "oneplus"
            "vivo" -> "vivo"
            "oppo" -> "oppo"
            "samsung" -> "samsung"
            else -> "else"
        }
    }

    /**
     * 获取应用程序的外部缓存目录
     * @return 外部缓存目录的 File 对象
     */
    fun getExternalCacheDir2(): File? {
        // Null when shared storage is unavailable; getExternalCacheDirPath turns that case into
        // "".
        return mContext.externalCacheDir
    }

    /**
     * 应用的外部文件根目录；外部存储不可用时为 ""
     */
    fun getRootDir(): String {
        return mContext.getExternalFilesDir(null)?.absolutePath ?: ""
    }

    /**
     * Notes an event for the crash reports: the name of the last event goes with each report.
     */
    fun track(context: Context, name: String) {
        CrashReport.putUserData(context, "event", name)
    }

    fun getExternalCacheDirPath():String{
        // Returns "" instead of null when there is no external cache directory, matching
        // getRootDir.
        return mContext.externalCacheDir?.absolutePath?:""
    }

    /**
     * 将文件转换为 Uri
     * @param file 要转换的文件
     * @param context 上下文对象
     * @return 文件对应的 Uri
     */
    fun getUriForFile( file: File, context: Context): Uri {
        // 使用 FileProvider 来获取文件的 Uri
        return FileProvider.getUriForFile(
            context,
            "com.meldatro.h5app.sco.fileProvider",
            file
        )
    }

    /**
     * 判断GPS是否开启
     */
    fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // The result reflects only the GPS provider; network location being on does not make it
        // true.
        return gpsEnabled
    }

    //写文件
    fun writeStreamToFile(fileSize: Long, byteArrayInputStream: InputStream, dir: String, callBack: (File) -> Unit) {
        // dir is the full path of the target file, not a directory. Missing parent directories and
        // the file are created first, and any existing content is replaced, since the stream opens
        // in overwrite mode.
        val file = File(dir)
        // 确保文件所在目录存在
        val parentDir = file.parentFile
        parentDir?.let {
            if (!it.exists()) {
                it.mkdirs() //可以创建多级目录
            }
        }
        // 如果文件不存在，则创建文件
        if (!file.exists()) {
            file.createNewFile()
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            val buffer = ByteArray(2048)
            var len = 0
            var bufferSize = 0L
            while (byteArrayInputStream.read(buffer).also { len = it } != -1) {
                fos.write(buffer, 0, len)
                bufferSize += len
                // fileSize only feeds the logged percentage: 1024 of 4096 bytes logs 25.
                val progress = (bufferSize * 100 / fileSize)
                AppUtils.logDebug("wby","写入进度:" + progress + "%")
            }
            //最后一部分写入完成
            byteArrayInputStream.close()
            fos.close()
        } catch (e: Exception) {
            AppUtils.logError("wby", "文件写入error：$e")
            fos?.close()
            byteArrayInputStream.close()
            // The error reaches the download's error handler; no partial file is handed on.
            throw e
        }
        // Reached only after both streams closed without error, so the callback gets the fully
        // written file.
        callBack(file)
    }

    /**
     * 打开下载的文件
     */
    @JvmStatic
    fun openFile(context: Context, filePath: String?, fileType: String, openFileUri:Uri?) {
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType)?:"*/*"
        try {
            AppUtils.logDebug("wby","类型:${type}。路径:$filePath==fileUriPath${openFileUri?.query}==${openFileUri?.encodedPath}==${openFileUri?.scheme}")
            val handlerIntent = Intent(Intent.ACTION_VIEW)
            // A provided openFileUri wins. Otherwise a FileProvider URI is built from filePath,
            // and an empty path leaves the data URI null.
            handlerIntent.setDataAndType(openFileUri?:getFileUri(context,filePath?:""), type) // 设置数据类型
            // The read grant lets the receiving app open the content URI.
            handlerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(handlerIntent)
            (context as BaseActivity).finish() // 执行成功后，将打开的页面finish掉
        } catch (e: java.lang.Exception) {
            AppUtils.logDebug("wby", "错误：$e")
            // If no viewer can be started, the same URI goes to a share chooser instead. Both
            // branches finish the calling activity, so context must be a BaseActivity.
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, openFileUri?:getFileUri(context,filePath?:""))
            intent.type = type
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(intent, "Share to.."))
            (context as BaseActivity).finish() // 执行成功后，将打开的页面finish掉
        }
    }
}
