/*
 * Bridges a page in NormalWebView to native Android features. Page script calls the
 * @JavascriptInterface methods, which parse string or JSON arguments. A method either answers at
 * once with a string or number, or posts a runnable to the web view so UI work runs on the main
 * thread. Data shared with the page lives in the "sco_sp" preferences file, with "sco" appended to
 * every key, and getGpsInfo reads location from that same store. Permission requests pass through
 * one-shot flags in PermissionFlags, then getPermission, then permission.
 */
package com.meldatro.h5app.method

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.webkit.JavascriptInterface

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.meldatro.h5app.activity.DownLoadFileActivity
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.bean.LBS
import com.meldatro.h5app.sco.R
import com.meldatro.h5app.webview.NormalWebView

import common.util.FlagStore

import app.bridge.ReadVersionRunnable
import app.bridge.RequestPermissionRunnable
import app.bridge.HeaderColorTask
import app.bridge.PostDataRunnable
import app.bridge.ShowMapDialogRunnable
import app.bridge.RemoveVersionRunnable
import app.bridge.ShowInstallMapToastRunnable
import app.bridge.SetVersionRunnable
import app.bridge.PermissionResultCallback
import app.bridge.DetachActivityRunnable
import app.bridge.AttachActivityRunnable
import app.bridge.ClearCacheSuccessRunnable

import app.init.PermissionFlags

import app.util.AppConfig
import app.util.AppUtils
import app.util.FileUtils
import app.util.JsonUtils
import app.util.PrefStore
import app.util.ScreenUtils
import app.util.ToastUtils

import io.reactivex.rxjava3.internal.functions.Functions

import org.json.JSONObject

class BaseParamsJs(
    val context: Context,
    private val mView: NormalWebView
) {

    /**
     * Same object as mView, exposed as a plain Java field so Java code holding this bridge can
     * read it directly.
     */
    @JvmField
    val webView: NormalWebView = mView

    /**
     * 腾讯推送注册
     */
    @JavascriptInterface
    fun addMessagePush(phone: String) {
        // Binds the phone as the only push account, clearing earlier ones first;
        // ClearAccountAppendCallback only logs the outcome. The same phone also becomes the
        // crash-report user id.
        AppUtils.logInfo("jsapi", "addMessagePush:$phone")
        //注册
        XGPushManager.clearAndAppendAccount(context, phone, ClearAccountAppendCallback())
        CrashReport.setUserId(phone) // 添加用户ID，便于定位
    }

    /**
     * 改变状态栏颜色
     */
    @JavascriptInterface
    fun changeHeaderColor(color: String) {
        // JavaScript interface calls arrive on a background thread, so the colour change is posted
        // to the web view's UI thread.
        mView.webView.post(HeaderColorTask(color));
    }

    /**
     * 清除缓存
     */
    @JavascriptInterface
    fun cleanCache() {
        // Clearing runs later on the UI thread through ClearCacheSuccessRunnable, which receives
        // this bridge.
        mView.webView.post(ClearCacheSuccessRunnable(this))
    }

    /**
     * 清除本地数据
     */
    @JavascriptInterface
    fun cleanSp(str: String) {
        AppUtils.currentActivity?.applicationContext?.let { context ->
            val sharedPreferences = context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE);
            // Nothing is deleted: an empty string is written under the suffixed key, so a later
            // getSp for that key returns "", the same as for a key never set.
            sharedPreferences.edit().putString("${str}sco", "").apply();
        }
    }

    /**
     * 复制文本
     */
    @JavascriptInterface
    fun copyToPasteboard(data: String) {
        // Clipboard work is posted to the UI thread, and nothing is returned to the page.
        mView.webView.post(PostDataRunnable(data))
    }

    /**
     * 获取缓存信息
     */
    @JavascriptInterface
    fun getCacheSize(): String {
        // Computes the formatted size synchronously on the bridge thread, from the directory
        // AppUtils.getExternalCacheDir2 gives.
        return FileUtils.getFormattedSize(AppUtils.getExternalCacheDir2())
    }

    /**
     * 获取GPS -- 新
     */
    @JavascriptInterface
    fun getGpsInfo(): String {
        AppUtils.logDebug("jsapi", "被获取位置")
        // Status sent to the page: 0 with location filled in; 1 when there is no network; 2 when
        // location permission is missing or GPS is off. Location is only set for status 0.
        var lbs = LBS()

        //判断定位权限
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            //判断GPS服务是否开启
            if (AppUtils.isGpsEnabled(context)) {
                //判断网络
                if (FlagStore.isNetworkConnected(context)) {
                    // Coordinates are not a fresh fix: they are read from sco_sp under the
                    // suffixed-key scheme setSp uses, as "longitude,latitude". Stored 120.1 and
                    // 30.2 give "120.1,30.2"; missing values give "0.0,0.0".
                    lbs.status = 0
                    lbs.location =
                        "${
                            context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
                                .getString("user_longtitudesco", "0.0")
                        }," +
                                "${
                                    context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
                                        .getString("user_latitudesco", "0.0")
                                }"
                } else {
                    lbs.status = 1
                }
            } else {
                lbs.status = 2
            }
        } else {
            lbs.status = 2
        }
        // Falls back to an empty JSON object if serialization yields null.
        val json = JsonUtils.toJson(lbs) ?: "{}"
        return json
    }

    /**
     * 获取GPS
     */
    @JavascriptInterface
    fun getLocation(): String {
        //判断GPS定位权限
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            //判断GPS服务是否开启
            if (AppUtils.isGpsEnabled(context)) {
                //判断网络
                if (FlagStore.isNetworkConnected(context)) {
                    // Unlike getGpsInfo, these values come from PrefStore keys without the "sco"
                    // suffix. A missing or unparsable coordinate becomes 0.0 before conversion.
                    val address = PrefStore.readString(context, "user_address", "") ?: ""
                    val country = PrefStore.readString(context, "user_country", "") ?: ""
                    val city = PrefStore.readString(context, "user_city", "") ?: ""
                    val doubleLatitude =
                        PrefStore.readString(context, "user_latitude", "0.0")?.toDoubleOrNull()
                    val doubleLongtitude =
                        PrefStore.readString(context, "user_longtitude", "0.0")?.toDoubleOrNull()
                    // The returned pair's first element is used as longitude and the second as
                    // latitude; both are narrowed to Float in the payload.
                    val bd09Coordinates = AppUtils.gcj02ToBd09(
                        doubleLongtitude ?: 0.0,
                        doubleLatitude ?: 0.0
                    )
                    val jsonObject = JSONObject()
                    jsonObject.put("latitude", bd09Coordinates.second.toFloat())
                    jsonObject.put("longtitude", bd09Coordinates.first.toFloat())
                    jsonObject.put("address", address)
                    jsonObject.put("country", country)
                    jsonObject.put("city", city)
                    // Success envelope: code 0 and res holding the location object. With org.json,
                    // putting null for err removes that key, so err does not appear in the output.
                    return JSONObject().apply {
                        put("code", 0)
                        put("err", null)
                        put("res", jsonObject)
                    }.toString()
                } else {
                    ToastUtils.showLoadingToast(
                        context,
                        "请开启网络后重试",
                        R.mipmap.ic_load_fail
                    )
                }
            } else {
                ToastUtils.showLoadingToast(
                    context,
                    "请开启GPS功能后重试",
                    R.mipmap.ic_load_fail
                )
            }
        } else {
            ToastUtils.showLoadingToast(
                context,
                "请授予定位权限后重试",
                R.mipmap.ic_load_fail
            )
        }
        // Every failure path ends here after its toast. The page gets the same code 0 envelope
        // with zero coordinates and empty strings, so it has to inspect the values, not the code,
        // to tell failure from success.
        val jsonObject = JSONObject()
        jsonObject.put("latitude", 0.0f)
        jsonObject.put("longtitude", 0.0f)
        jsonObject.put("address", "")
        jsonObject.put("country", "")
        jsonObject.put("city", "")
        return JSONObject().apply {
            put("code", 0)
            put("err", null)
            put("res", jsonObject)
        }.toString()
    }

    /**
     * 网页请求权限 getPermission
     */
    fun getPermission() {
        // Posts to the NormalWebView itself so the request starts on the UI thread;
        // RequestPermissionRunnable receives this bridge.
        mView.post(RequestPermissionRunnable(this))
    }

    /**
     * 读本地数据
     */
    @JavascriptInterface
    fun getSp(str: String): String {
        // Returns "" when no activity is current or the key was never stored. For example, after
        // setSp('{"token":"abc"}'), getSp("token") reads "tokensco" and returns "abc".
        return AppUtils.currentActivity?.applicationContext?.let { context ->
            val sharedPreferences = context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE);
            sharedPreferences.getString("${str}sco", "")
        } ?: ""
    }

    /**
     * 获取状态栏高度
     */
    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        return ScreenUtils.getStatusBarHeight(context)
    }

    /**
     * 读存储版本号
     */
    @JavascriptInterface
    fun getV() {
        // The stored version is read on the UI thread and delivered later; this method returns
        // nothing to the page itself.
        mView.webView.post(ReadVersionRunnable(this));
    }

    /**
     * 获取当前App版本号。
     * （1.2.4）
     */
    @JavascriptInterface
    fun getAppVersionName(): String {
        // A fixed literal, independent of the installed package's version name.
        return "1.2.4"
    }

    /**
     * 测试
     */
    @JavascriptInterface
    fun mtest(jsonStr: String) {
        //1.创建一个JSON对象
        val jsonObject = org.json.JSONObject()
        //2.向JSON对象中添加键值对
        jsonObject.put("code", 200)
        //3.将JSON字符串发送给网页
        AppUtils.dispatchWebEvent(mView.webView, "mtest", jsonObject.toString())
    }

    /**
     * 导航至目标位置。
     *
     * @param str 字符串格式的 JSON 对象，包含位置信息。
     *             对象结构：
     *             - lat (string): 目标点纬度。
     *             - lon (string): 目标点经度。
     *             - mode (string): 导航模式。
     *
     * @return 无返回值。
     */
    @SuppressLint("QueryPermissionsNeeded")
    @JavascriptInterface
    fun navigateTo(str: String) {
        // Non-JSON input throws JSONException. A missing lat or lon defaults to 0.0, but a
        // present, non-numeric value makes parseDouble throw NumberFormatException.
        val dataObj = JSONObject(str)

        val lat = java.lang.Double.parseDouble(dataObj.optString("lat", "0.0"))
        val lon = java.lang.Double.parseDouble(dataObj.optString("lon", "0.0"))
        val mode = dataObj.optString("mode")
        val packageManager = AppUtils.appContext.packageManager
        // Every installed package name is collected and logged, so the three supported map apps
        // can be found by package name.
        val inst: List<PackageInfo?> = packageManager.getInstalledPackages(0)
        val pn: MutableList<String?> = mutableListOf()
        val st: MutableList<String> = mutableListOf()
        for (i in inst.indices) {
            AppUtils.logInfo("jsapi", "${inst.size}->${i}包名：${inst[i]?.packageName}")
            pn.add(inst[i]?.packageName)
        }
        // Labels are added in a fixed order, so the dialog order does not depend on install order;
        // with two of the three apps installed, st holds just those two labels.
        if (pn.contains("com.baidu.BaiduMap")) {
            st.add("百度地图")
        }
        if (pn.contains("com.autonavi.minimap")) {
            st.add("高德地图")
        }
        if (pn.contains("com.tencent.map")) {
            st.add("腾讯地图")
        }

        // With no supported map app installed, a toast is posted. Otherwise the coordinates, mode
        // and available labels go to the chooser dialog on the UI thread.
        if (st.count() < 1) {
            mView.post(ShowInstallMapToastRunnable(this));
        } else {
            mView.post(ShowMapDialogRunnable(lat, lon, this, st, mode));
        }
    }

    /**
     * 打开一个新的H5页面
     */
    @JavascriptInterface
    fun openPageWithNav(url: String) {
        // Does nothing when no activity is current; this variant sets both the title and status
        // extras to true.
        AppUtils.currentActivity?.let {
            val intent = Intent(AppUtils.currentActivity, MainActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", true)
            intent.putExtra("status", true)
            it.startActivity(intent)
        }
    }

    /**
     * 获取权限
     */
    fun permission() {
        try {
            // Only works when context is a MainActivity. Any exception here, including a failed
            // cast, is reported to crash reporting instead of propagating. Granted results go to
            // PermissionResultCallback.
            RxPermissions((context as MainActivity)).request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ).subscribe(PermissionResultCallback(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        } catch (e: Exception) {
            CrashReport.postCatchedException(
                Throwable(
                    "[【RxPermissions】错误]${e}"
                )
            ); // bugly会将这个throwable上报
        }
    }

    /**
     * 返回上页
     */
    @JavascriptInterface
    fun pop() {

        // When retryCount is above 1, the current activity is finished directly; otherwise
        // DetachActivityRunnable handles it on the UI thread.
        if (AppUtils.retryCount > 1) {
            AppUtils.currentActivity?.finish()
        } else {
            mView.webView.post(DetachActivityRunnable(this))
        }
    }

    /**
     * 关闭：返回上页
     */
    @JavascriptInterface
    fun popPage() {
        // Unlike pop, this always defers to AttachActivityRunnable on the UI thread.
        mView.webView.post(AttachActivityRunnable(this))
    }

    /**
     * 预览文件
     */
    @JavascriptInterface
    fun previewFile(str: String) {
        // 解析 JSON 字符串
        val jsonObject = org.json.JSONObject(str)

        // 获取字段值
        val url = jsonObject.optString("url") // 如果字段不存在，返回空字符串
        // optString yields "" for missing fields, so the download screen may receive empty values;
        // title is passed under the "name" extra.
        val title = jsonObject.optString("title")
        val fileId = jsonObject.optString("fileId")
        AppUtils.currentActivity?.let {
            val intent = Intent(AppUtils.currentActivity, DownLoadFileActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("name", title)
            intent.putExtra("fileId", fileId)
            it.startActivity(intent)
        }
    }

    /**
     * 跳转至新的H5页面
     */
    @JavascriptInterface
    fun push(url: String) {
        // Only the url extra is set, so MainActivity's defaults apply to title and status.
        AppUtils.currentActivity?.let {
            val intent = Intent(AppUtils.currentActivity, MainActivity::class.java)
            intent.putExtra("url", url)
            it.startActivity(intent)
        }
    }

    /**
     * 跳转至新的H5页面，不显示导航
     */
    @JavascriptInterface
    fun pushNoStatus(url: String) {
        AppUtils.currentActivity?.let {
            val intent = Intent(AppUtils.currentActivity, MainActivity::class.java)
            intent.putExtra("url", url)
            // Same as push, except that status is explicitly false.
            intent.putExtra("status", false)
            it.startActivity(intent)
        }
    }

    /**
     * 打开常规的H5页面
     */
    @JavascriptInterface
    fun pushNormal(url: String) {
        AppUtils.currentActivity?.let {
            val intent = Intent(AppUtils.currentActivity, MainActivity::class.java)
            intent.putExtra("url", url)
            // Same as push with status explicitly true; unlike openPageWithNav, no title extra is
            // set.
            intent.putExtra("status", true)
            it.startActivity(intent)
        }
    }

    /**
     * 真实的分享到微信
     */
    fun realShare(mData: JSONObject, wxapi: IWXAPI, bitmap: Bitmap?) {
        // A missing url, title or description becomes "" through optString; shareToWeChat checks
        // that they are present before calling here.
        val webpage = WXWebpageObject()
        webpage.webpageUrl = mData.optString("url")

        val msg = WXMediaMessage(webpage)
        msg.title = mData.optString("title")
        msg.description = mData.optString("description")

        if (bitmap != null && !bitmap.isRecycled) {
            // The thumbnail is a 150x150 scaled copy, and the source bitmap is recycled right
            // after, so callers must pass a bitmap they no longer need.
            val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
            bitmap.recycle()
            msg.thumbData = AppUtils.bitmapToPngBytes(thumbBmp, true);
        }
        val req = SendMessageToWX.Req()
        // A millisecond timestamp suffix keeps each transaction id distinct between calls.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        // Targets a chat session rather than other share scenes.
        req.scene = SendMessageToWX.Req.WXSceneSession
        try {
            // Failures from the SDK call are only logged; the page gets no result.
            wxapi.sendReq(req)
        } catch (e: Exception) {
            AppUtils.logError("jsapi", "分享error:${e}")
        }
    }

    /**
     * 腾讯推送注销
     */
    @JavascriptInterface
    fun removeMessagePush(phone: String) {
        // The phone argument is only logged; all bound push accounts are cleared regardless of it.
        AppUtils.logInfo("jsapi", "removeMessagePush:$phone")
        //注销
        XGPushManager.clearAccounts(context, ClearAccountsCallback())
    }

    /**
     * 清除版本信息
     */
    @JavascriptInterface
    fun removeV() {
        // Removal runs later on the UI thread.
        mView.webView.post(RemoveVersionRunnable(this))
    }

    /**
     * 请求 SCO 相关权限。
     * 若 PermissionFlags.canRequestSco 为 true，则会依次重置相关标志位，并调用 getPermission() 方法。
     */
    @JavascriptInterface
    fun requestSCOPermissions() {
        // Each flag makes its request one-shot. An SCO request also clears the YUNXING and YUNLV
        // flags, so later calls to those two methods do nothing.
        if (PermissionFlags.canRequestSco) {
            PermissionFlags.canRequestSco = false
            PermissionFlags.canRequestYunxing = false
            PermissionFlags.canRequestYunlv = false
            getPermission()
        }
    }

    /**
     * 请求 YUNLV 相关权限。
     * 若 PermissionFlags.canRequestYunlv 为 true，则会重置相关标志位，并调用 getPermission() 方法。
     */
    @JavascriptInterface
    fun requestYUNLVPermissions() {
        // Clears only its own flag, so an SCO request is still possible afterwards.
        if (PermissionFlags.canRequestYunlv) {
            PermissionFlags.canRequestYunlv = false
            getPermission()
        }
    }

    /**
     * 请求 YUNXING 相关权限。
     * 若 PermissionFlags.canRequestYunxing 为 true，则会重置相关标志位，并调用 getPermission() 方法。
     */
    @JavascriptInterface
    fun requestYUNXINGPermissions() {
        // Same one-shot pattern as requestYUNLVPermissions.
        if (PermissionFlags.canRequestYunxing) {
            PermissionFlags.canRequestYunxing = false
            getPermission()
        }
    }

    /**
     * 重置徽章
     */
    @JavascriptInterface
    fun resetBadgeNum() {
        AppUtils.resetPushBadge(context)
    }

    /**
     * 存本地数据
     */
    @JavascriptInterface
    fun setSp(str: String) {
        // Invalid JSON throws here, and an empty object makes next() throw. Only the first key is
        // stored, with its value as a string: '{"token":"abc","n":1}' writes "tokensco" = "abc"
        // and ignores n.
        val jsonObject = JSONObject(str)
        AppUtils.currentActivity?.applicationContext?.let { context ->
            val sharedPreferences = context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE);
            val key = jsonObject.keys().next()
            val value = jsonObject.get(jsonObject.keys().next() as String).toString()
            sharedPreferences.edit().putString("${key}sco", value).apply();
        }
    }

    /**
     * 存储版本号
     */
    @JavascriptInterface
    fun setV(v: String) {
        // SetVersionRunnable stores the version later, on the UI thread.
        mView.webView.post(SetVersionRunnable(this, v))
    }

    /**
     * 分享到第三方
     */
    @JavascriptInterface
    fun share(str: String) {
        // Renames the page's "desc" key to "description", which shareToWeChat requires. Being a
        // plain text replace, it also changes any other quoted "desc" in the string.
        val jsonData = str.replace("\"desc\"", "\"description\"")
        shareToWeChat(jsonData)
    }

    /**
     * 跳转短信分享信息page
     */
    @JavascriptInterface
    fun shareSMS(data: String) {
        // Missing fields become "", and invalid JSON throws.
        val jsonObject = JSONObject(data)
        val message = jsonObject.optString("message")
        val phoneNumber = jsonObject.optString("phoneNumber")
        AppUtils.sendSms(phoneNumber, message);
    }

    /**
     * 分享到微信
     */
    @JavascriptInterface
    fun shareToWeChat(data: String) {
        // A new API instance is created on every call and registered before use; if the app is not
        // installed, only a warning toast is shown.
        val wxapi =
            WXAPIFactory.createWXAPI(context, AppConfig.wechatAppId, false)
        if (!wxapi.isWXAppInstalled) {
            ToastUtils.showLoadingToast(context, "您还没有安装微信", R.mipmap.ic_load_warn)
            // 微信未安装
        } else {
            //注册到微信
            wxapi.registerApp(AppConfig.wechatAppId)
            try {
                val mData = JSONObject(data)
                // title, description and url must all be present, otherwise a failure toast is
                // shown; imageUrl is optional.
                if (mData.has("title") && mData.has("description") && mData.has("url")) {
                    ToastUtils.showLoadingToast(context, "正在分享...", R.mipmap.ic_load_suc)
                    val imgUrl = mData.optString("imageUrl")
                    if (imgUrl.isEmpty()) {
                        // Without an image URL, the bundled share icon is used as the thumbnail.
                        val bitmap = BitmapFactory.decodeResource(
                            AppUtils.currentActivity?.resources,
                            R.mipmap.share_icon
                        )
                        realShare(mData, wxapi, bitmap)
                        bitmap.recycle()
                    } else {
                        // 以位图方式加载分享图片
                        Glide.with(context).asBitmap().load(mData.optString("imageUrl"))
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    // A copy is passed because realShare recycles the bitmap it
                                    // receives, while the loaded resource belongs to Glide.
                                    realShare(mData, wxapi, resource.copy(resource.config, false))
                                }
                                override fun onLoadFailed(placeholder: Drawable?) {
                                    // On load failure, the bundled icon is used instead, so the
                                    // share still goes out.
                                    val bitmap = BitmapFactory.decodeResource(
                                        AppUtils.currentActivity?.resources,
                                        R.mipmap.share_icon
                                    )
                                    realShare(mData, wxapi, bitmap)
                                    bitmap.recycle()
                                }
                            })
                    }
                } else {
                    ToastUtils.showLoadingToast(
                        context,
                        "分享参数缺失，分享失败",
                        R.mipmap.ic_load_fail
                    )
                }
            } catch (e: Exception) {
                // Catches JSON parse errors and other synchronous failures; errors inside the
                // Glide callbacks happen later, outside this try.
                ToastUtils.showLoadingToast(context, "分享出错", R.mipmap.ic_load_fail)
            }
        }
    }


}
