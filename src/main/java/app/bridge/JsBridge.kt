/*
 * Gives pages in the X5 web view access to native features through @JavascriptInterface methods
 * that take JSON strings or plain values and return strings or numbers right away. Anything that
 * touches views is wrapped in a Runnable task and posted on the web view, so it runs later on the
 * view's thread while the JS call has already returned. Storage goes through the "sco_sp"
 * preferences file with "sco" appended to every key, or through PrefStore. Permission requests are
 * gated by one-shot flags in PermissionFlags, which are cleared before reload() posts the request
 * task.
 */
package app.bridge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import app.init.PermissionFlags
import app.util.AppConfig
import app.util.AppUtils
import app.util.FileUtils
import app.util.JsonUtils
import app.util.PrefStore
import app.util.ScreenUtils
import app.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.meldatro.h5app.activity.DownLoadFileActivity
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.bean.LBS
import com.meldatro.h5app.sco.R
import com.meldatro.h5app.webview.X5WebView
import common.util.FlagStore
import org.json.JSONObject
import java.io.File

/**H5调用原生的所有方法
 * 注意，该类的所有Webview方法都属于非UI线程。*/
class JsBridge(@JvmField val context: Context, @JvmField val webView: X5WebView) {

  /**
   * 将重新请求权限的任务投递到WebView
   */
    fun reload() {
        // Posted on the outer X5WebView, not its inner webView; the task gets this bridge and runs
        // later on the view's thread.
        webView.post(RequestLocationPermissionTask(this))
    }

    /**
     * 添加消息推送
     * @param phone String
     */
    @JavascriptInterface
    fun addMessagePush(phone: String) {
        AppUtils.logInfo("dev", "addMessagePush:$phone")
        // Replaces whatever accounts the push SDK has bound with this phone number; the outcome
        // only reaches PushAddCallback's log.
        XGPushManager.clearAndAppendAccount(context, phone, PushAddCallback())
        // The same number becomes the crash reporter's user id, so later crash reports carry it.
        CrashReport.setUserId(phone)
    }
    /**
     * 分享网页，把参数中的desc替换为description后分享到微信
     * @param data String
     */
  @JavascriptInterface
  fun share(data: String) {
    // A plain string rename, not a JSON edit: {"desc":"hi"} becomes {"description":"hi"}, the key
    // that shareToWeChat checks for.
    val mData = data.replace("\"desc\"", "\"description\"")
    shareToWeChat(mData)
  }
  /**分享到微信*/
  @JavascriptInterface
  fun shareToWeChat(data: String) {
    // A new API handle is made on every call, and registerApp below runs only after the install
    // check passes.
    val wxapi = WXAPIFactory.createWXAPI(context, AppConfig.wechatAppId, false)
    if (!wxapi.isWXAppInstalled) {
      ToastUtils.showLoadingToast(
          context,"您还没有安装微信",
          R.mipmap.ic_load_warn
      )
      return
    }
    wxapi.registerApp(AppConfig.wechatAppId)// 注册到微信
    try {
      // Invalid JSON such as "{title" throws here and ends in the generic share-error toast.
      val mData = JSONObject(data)
      //判断参数是否完整
      if (mData.has("title") && mData.has("description") && mData.has("url")) {
        // Reached only when title, description and url all exist, though their values may still be
        // empty strings that shareWebpage passes on unchanged.
        ToastUtils.showLoadingToast(
            context,"正在分享...",
            R.mipmap.ic_load_suc
        )

        // An absent key also gives "" from optString, so a missing imageUrl and an empty one both
        // use the bundled share_icon.
        val imageUrl = mData.optString("imageUrl")
        if (imageUrl.isEmpty()) {
          //没传入图片地址,使用默认图标
          val bmp = BitmapFactory.decodeResource(
              AppUtils.currentActivity?.resources,
              R.mipmap.share_icon
          )
          // shareWebpage scales and then recycles the bitmap it receives, so this bitmap must not
          // be drawn or reused after this call.
          shareWebpage(mData,wxapi,bmp)
          //销毁bitmap
          bmp.recycle()
        } else {
          //请求网络资源作为分享图片
          Glide.with(context)
              .asBitmap()
              .load(mData.optString("imageUrl"))
              .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                  // A copy is passed because shareWebpage recycles whatever it gets; recycling the
                  // copy leaves the bitmap Glide delivered untouched.
                  shareWebpage(mData,wxapi,resource.copy(resource.config, false))
                }

                // A failed download, for example an image URL that answers 404, still shares, with
                // the bundled icon as the thumbnail.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                  //失败了,使用默认的bitmap
                  val bmp = BitmapFactory.decodeResource(
                      AppUtils.currentActivity?.resources,
                      R.mipmap.share_icon
                  )
                  shareWebpage(mData,wxapi,bmp)
                  //销毁bitmap
                  bmp.recycle()
                }
              })
        }

      } else {
        // Any of the three keys missing, for example no url, ends here without calling the WeChat
        // API.
        ToastUtils.showLoadingToast(
            context,"分享参数缺失，分享失败",
            R.mipmap.ic_load_fail
        )
      }
    } catch (e: Exception) {
      ToastUtils.showLoadingToast(
          context,"分享出错",
          R.mipmap.ic_load_fail
      )
    }
  }



  /**
   * 请求微信分享网页
   * @param mData JSONObject
   */
  fun shareWebpage(mData: JSONObject, wxapi: IWXAPI, thumbBmp: Bitmap?) {
    // Builds a webpage message from url, title and description; a missing key turns into an empty
    // string through optString.
    val webpage = WXWebpageObject()
    webpage.webpageUrl = mData.optString("url")
    val msg = WXMediaMessage(webpage)
    msg.title = mData.optString("title")
    msg.description = mData.optString("description")
    // A null or already recycled thumbnail means the message is sent without thumbData.
    if (thumbBmp != null && !thumbBmp.isRecycled) {
      // Always 150x150 whatever the aspect ratio, so an 800x400 image is squashed into a square;
      // true turns on filtering while scaling.
      val scaledBmp = Bitmap.createScaledBitmap(thumbBmp, 150, 150,true)
      //注意要对原图进行回收
      thumbBmp.recycle()
      msg.thumbData = AppUtils.bitmapToPngBytes(scaledBmp,true)
    }
    val req = SendMessageToWX.Req()
    // The current-millisecond suffix gives each request its own transaction id.
    req.transaction = "webpage" + System.currentTimeMillis()
    req.message = msg
    req.scene = SendMessageToWX.Req.WXSceneSession// 这里用的是要分享到微信对话(WXSceneSession)! 还有朋友圈等选项
    try {
      // A failure here is only logged; the user has already seen the "sharing" toast.
      wxapi.sendReq(req)
    } catch (e: Exception) {
      AppUtils.logError("dev", "分享error:$e")
    }

  }

    /**发送短信*/
    @JavascriptInterface
    fun shareSMS(data: String) {
        // Invalid JSON throws out of this method; a missing message or phoneNumber becomes an
        // empty string handed to AppUtils.sendSms.
        val dataJson = JSONObject(data)
        val message = dataJson.optString("message")
        val phoneNumber = dataJson.optString("phoneNumber")
        AppUtils.sendSms(phoneNumber, message)
    }

  /**复制内容到粘贴板*/
  @JavascriptInterface
  fun copyToPasteboard(data: String) {
    // The raw string goes to PostDataRunnable2, which runs later on the view's thread while the JS
    // call returns at once.
    webView.webView.post(PostDataRunnable2(data))
  }

  /**请求定位信息*/
  @JavascriptInterface
  fun getLocation(): String {
    // The fields start as zero and empty strings and are filled only when every check passes, so a
    // failed check still yields a well-formed result.
    val data = JSONObject()
      var longtitude = 0.0F
      var latitude = 0.0F
      var address = ""
      var country = ""
      var city = ""
      // Both coarse and fine location must be granted (0 is PERMISSION_GRANTED); if either is
      // missing, the permission toast is shown.
      val hasPermission1 = ContextCompat.checkSelfPermission(
          context,
          "android.permission.ACCESS_COARSE_LOCATION"
      ) == 0
      val hasPermission2 = ContextCompat.checkSelfPermission(
          context,
          "android.permission.ACCESS_FINE_LOCATION"
      ) == 0
      if (hasPermission1 && hasPermission2) {
        if (AppUtils.isGpsEnabled(context)) {
          if (FlagStore.isNetworkConnected(context)) {
            // These are values cached in PrefStore, not a live fix; a missing address, country or
            // city reads as an empty string.
            address = PrefStore.readString(context, "user_address", "")?:""
            country = PrefStore.readString(context, "user_country", "")?:""
            city = PrefStore.readString(context, "user_city", "")?:""
            // A missing or unparsable coordinate falls back to 0.0, so a stored "abc" becomes 0.0.
            val lat = PrefStore.readString(context, "user_latitude", "0.0")?.toDoubleOrNull()?:0.0
            val lng = PrefStore.readString(context, "user_longtitude", "0.0")?.toDoubleOrNull()?:0.0
            // The code reads longitude from first and latitude from second of the converted pair,
            // and narrows both to Float before they go into the result.
            val bd_lat_lng = AppUtils.gcj02ToBd09(lng, lat)
            latitude = bd_lat_lng.second.toFloat()
            longtitude = bd_lat_lng.first.toFloat()
          } else {
            ToastUtils.showLoadingToast(
                context,"请开启网络后重试",
                R.mipmap.ic_load_fail
            )
          }
        } else {
          ToastUtils.showLoadingToast(
              context,"请开启GPS功能后重试",
              R.mipmap.ic_load_fail
          )
        }
      } else {
        ToastUtils.showLoadingToast(
            context,"请授予定位权限后重试",
            R.mipmap.ic_load_fail
        )
      }



    val currentLocationObject = JSONObject()
    currentLocationObject.put("latitude", latitude)
    currentLocationObject.put("longtitude", longtitude)
    currentLocationObject.put("address", address)
    currentLocationObject.put("country", country)
    currentLocationObject.put("city", city)
    // code is 0 on every path, success or failure; the page can only spot a failed check by the
    // zero coordinates and empty strings.
    data.put("code", 0)
    data.put("err", null)
    data.put("res", currentLocationObject)

    return data.toString()
  }

  /**校验定位条件,返回给JS层LBS的JSON<br/>
   *
   * status:<br/>
   * 0 有权限\有GPS\有网络,同时返回location<br/>
   * 1 网络未开启<br/>
   * 2 权限不足或GPS未开启<br/>
   *
   * */
  @JavascriptInterface
  fun getGpsInfo(): String {
    AppUtils.logDebug("dev", "被获取位置")
    val localCheckCode = LBS()
    // Checks permissions, then GPS, then network in the same order as getLocation, but reports
    // which check failed through status instead of a toast.
    val hasPermission1 = ContextCompat.checkSelfPermission(
        context,
        "android.permission.ACCESS_COARSE_LOCATION"
    ) == 0
    val hasPermission2 = ContextCompat.checkSelfPermission(
        context,
        "android.permission.ACCESS_FINE_LOCATION"
    ) == 0
    if (hasPermission1 && hasPermission2) {
      if (AppUtils.isGpsEnabled(context)) {
        if (FlagStore.isNetworkConnected(context)) {
          //通过校验
          localCheckCode.status=0
          // Reads the "sco"-suffixed keys that setSp writes, e.g. user_longtitudesco, not the keys
          // getLocation reads through PrefStore; the defaults give "0.0,0.0".
          val longtitude = context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
            .getString("user_longtitude" + "sco", "0.0")
          val latitude = context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
            .getString("user_latitude" + "sco", "0.0")
          // The stored strings are joined unchanged with longitude first, e.g. "113.2,23.1"; no
          // coordinate conversion happens here.
          localCheckCode.location="$longtitude,$latitude"
        } else {
          localCheckCode.status = 1
        }
      } else {
        localCheckCode.status = 2
      }
    } else {
      localCheckCode.status = 2
    }

    // Falls back to "{}" when JsonUtils.toJson yields null.
    return JsonUtils.toJson(
        localCheckCode
    ) ?: "{}"
  }



  /**设置标题栏背景颜色*/
    @JavascriptInterface
    fun changeHeaderColor(color: String) {
      // The color string reaches BackgroundColorTask unchecked and is applied later on the view's
      // thread.
      webView.webView.post(BackgroundColorTask(color))
    }

    /**修改SP参数的值
     *参数持久化存储*/
    @JavascriptInterface
    fun setSp(data: String) {
        // Only the first key in iteration order is stored, with "sco" appended:
        // {"token":"abc","x":1} saves tokensco = "abc" and drops x, and an empty object makes
        // keys().next() throw.
        val dataJson = JSONObject(data)

            // With no current activity nothing is written and no error reaches the page.
            AppUtils.currentActivity?.applicationContext?.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)?.edit()?.let {
              val key=dataJson.keys().next()+"sco"
              // Any JSON value is stored in its string form, e.g. 5 becomes "5" and a nested
              // object becomes its JSON text.
              val value= dataJson[dataJson.keys().next()].toString()
                it.putString(key, value)
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so an immediate getSp already sees the value.
                it.apply()
            }
    }

    /**读取SP参数的值（参数持久化存储）*/
    @JavascriptInterface
    fun getSp(key:String):String{
        // Looks up key plus "sco", matching setSp; an unknown key or no current activity gives "".
        val spEntity = AppUtils.currentActivity?.applicationContext?.getSharedPreferences(
            "sco_sp",
                Context.MODE_PRIVATE
            )?.getString(key+"sco", "")
        return spEntity ?: ""
    }

    /**清除SP临时参数（参数持久化存储）*/
    @JavascriptInterface
    fun cleanSp(key:String){
        AppUtils.currentActivity?.applicationContext?.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)?.let {
            // Stores an empty string instead of removing the key, so getSp then returns "" exactly
            // as for a key that was never set.
            it.edit().putString(key+"sco", "").apply()
        }
    }

    /**清理缓存*/
    @JavascriptInterface
    fun cleanCache() {
        // The task gets this bridge, does the clearing later on the view's thread, and the JS call
        // returns before the clearing happens.
        val task = ClearCacheSuccessRunnable2(this)
        webView.webView.post(task)
    }

  /**列出已安装的地图应用并弹框选择导航*/
  @SuppressLint("QueryPermissionsNeeded")
  @JavascriptInterface
  fun navigateTo(data: String) {
    val mData = JSONObject(data)
    val lat = mData.optString("lat", "0.0")
    val lat_d = lat.toDouble()
    val lon = mData.optString("lon", "0.0")
    val lon_d = lon.toDouble()
    val mode = mData.optString("mode")
    val packageManager = AppUtils.appContext.packageManager// 获取packagemanager
    // Every installed package is fetched and logged one by one; afterwards only three fixed
    // package names are looked up in that list.
    val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
    val listMapApp = ArrayList<String>()// 用于存储所有已安装程序的包名
    val mapTitle = ArrayList<String>()
    // 从pinfo中将包名字逐一取出，压入listMapApp中
    for (i in 0 until pinfo.size) {
      AppUtils.logInfo("dev", pinfo.size.toString() + "->" + i + "包名：" + pinfo[i].packageName)
      listMapApp.add(pinfo[i].packageName)
    }
    // 检查是否有安装百度地图
    if (listMapApp.contains("com.baidu.BaiduMap")) {
      // 百度地图
      mapTitle.add("百度地图")
    }
    // 检查是否有安装高德地图
    if (listMapApp.contains("com.autonavi.minimap")) {
      // 高德地图
      mapTitle.add("高德地图")
    }
    // 检查是否有安装腾讯地图
    if (listMapApp.contains("com.tencent.map")) {
      // 腾讯地图
      mapTitle.add("腾讯地图")
    }
    // 如果mapTitle小于1没有地图
    if (mapTitle.size < 1) {
      // If none of the three apps is found, only a toast task is posted; otherwise the dialog task
      // gets the coordinates, mode and titles in check order, so having only the second and third
      // apps gives a two-entry list.
      webView.post(ToastMapNotInstalledRunnable(this))
    } else {
      // 展示选择地图弹框
      webView.post(ShowMapDialogRunnable2(lat_d, lon_d, this, mapTitle, mode))
    }
  }

    /**预览文件
     * @param data JSON,包含url、title、fileId
     */
    @JavascriptInterface
    fun previewFile(data: String) {
        // A missing url, title or fileId becomes an empty extra, and title travels under the extra
        // name "name".
        val jsonObject = JSONObject(data)
        val url = jsonObject.optString("url")
        val name = jsonObject.optString("title")
        val fileId = jsonObject.optString("fileId")
        // Nothing opens when no activity is current; the same holds for the four page-opening
        // methods below.
        val mainActivity = AppUtils.currentActivity
        if (mainActivity != null) {
            val intent = Intent(AppUtils.currentActivity, DownLoadFileActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("name", name)
            intent.putExtra("fileId", fileId)
            mainActivity.startActivity(intent)
        }
    }

    /**关闭当前页面*/
    @JavascriptInterface
    fun pop() {
        // 计数大于1时直接关闭当前Activity
        if (AppUtils.retryCount > 1) {
            val mainActivity = AppUtils.currentActivity
            mainActivity?.finish()
        } else {
            // 否则交给WebView处理
            webView.webView.post(DetachActivityRunnable2(this))
        }
    }

    /**弹出页面*/
    @JavascriptInterface
    fun popPage() {
      webView.webView.post(AttachActivityRunnable2(this))
    }

    /**移除账号*/
    @JavascriptInterface
    fun removeMessagePush(phone: String) {
        AppUtils.logInfo("dev", "removeMessagePush:$phone")
        // The phone argument is only logged; clearAccounts unbinds every account, not just this
        // number.
        XGPushManager.clearAccounts(context, PushRemoveCallback())
    }

    /**重置推送角标数量*/
    @JavascriptInterface
    fun resetBadgeNum() {
      AppUtils.resetPushBadge(context)
    }

    /**获取App版本号*/
    @JavascriptInterface
    fun getAppVersion(): String {
      // A fixed literal that does not follow the installed package's version.
      return "1.2.4"
    }

    /**获取页面状态栏高度*/
    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        return ScreenUtils.getStatusBarHeight(context)
    }

    /**读取版本*/
    @JavascriptInterface
    fun getV() {
      webView.webView.post(ReadVersionRunnable2(this))
    }

    /**设置版本*/
    @JavascriptInterface
    fun setV(v: String) {
      webView.webView.post(SetVersionRunnable2(this,v))
    }

    /**清除版本*/
    @JavascriptInterface
    fun removeV() {
      webView.webView.post(ClearVersionRunnable(this))
    }

    /**读取缓存大小*/
    @JavascriptInterface
    fun getCacheSize(): String {
        // Measures only the external cache directory and returns the string FileUtils formats.
        return FileUtils.getFormattedSize(File(AppUtils.getExternalCacheDirPath()))
    }

    /**测试接口，向页面回传code为200的结果*/
    @JavascriptInterface
    fun mtest(data: String) {
        // Sends {"code":200} back to the page as an event named mtest through the inner webView.
        val json = JSONObject()
        json.put("code", 200)
        AppUtils.dispatchX5WebEvent(
            webView.webView,
            "mtest",
            json.toString(),
            null
        )
    }

    /**
     * Opens the url in a new MainActivityX5 with status=false; pushNormal is the same except that
     * it sets status=true.
     */
    @JavascriptInterface
    fun pushNoStatus(url: String) {
        val mainActivity = AppUtils.currentActivity
        if (mainActivity != null) {
            val intent = Intent(AppUtils.currentActivity, MainActivityX5::class.java)
            intent.putExtra("url", url)
            intent.putExtra("status", false)
            mainActivity.startActivity(intent)
        }
    }

    @JavascriptInterface
    fun pushNormal(url: String) {
        val mainActivity = AppUtils.currentActivity
        if (mainActivity != null) {
            val intent = Intent(AppUtils.currentActivity, MainActivityX5::class.java)
            intent.putExtra("url", url)
            intent.putExtra("status", true)
            mainActivity.startActivity(intent)
        }
    }

    /**
     * Adds title=true on top of the url and status=true that pushNormal sends.
     */
    @JavascriptInterface
    fun openPageWithNav(url: String) {
        val mainActivity = AppUtils.currentActivity
        if (mainActivity != null) {
            val intent = Intent(AppUtils.currentActivity, MainActivityX5::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", true)
            intent.putExtra("status", true)
            mainActivity.startActivity(intent)
        }
    }

    /**
     * Passes only the url; no status or title extra is set.
     */
    @JavascriptInterface
    fun push(url: String) {
        val mainActivity = AppUtils.currentActivity
        if (mainActivity != null) {
            val intent = Intent(AppUtils.currentActivity, MainActivityX5::class.java)
            intent.putExtra("url", url)
            mainActivity.startActivity(intent)
        }
    }

    /**
     * YUNXING权限标记为真时，清除该标记并重新请求权限
     * */
    @JavascriptInterface
    fun requestYUNXINGPermissions() {
        // Each flag is a one-shot gate cleared before reload(), so repeated calls post nothing
        // more while the flag stays false.
        if (PermissionFlags.canRequestYunxing) {
            PermissionFlags.canRequestYunxing = false
            reload()
        }
    }

    /**
     * YUNLV权限标记为真时，清除该标记并重新请求权限
     * */
    @JavascriptInterface
    fun requestYUNLVPermissions() {
        if (PermissionFlags.canRequestYunlv) {
            PermissionFlags.canRequestYunlv = false
            reload()
        }
    }

    /**
     * SCO权限标记为真时，清除全部权限标记并重新请求权限
     * */
    @JavascriptInterface
    fun requestSCOPermissions() {
      // Clears all three flags, so later YUNXING or YUNLV requests also do nothing while those
      // flags stay false.
      if (PermissionFlags.canRequestSco) {
        PermissionFlags.canRequestSco = false
        PermissionFlags.canRequestYunxing = false
        PermissionFlags.canRequestYunlv = false
        reload()
      }
    }

}
