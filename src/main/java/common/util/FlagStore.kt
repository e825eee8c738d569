/*
 * A stateless helper object: each @JvmStatic method answers one question or performs one action
 * from the Context or Activity it is given. onFirstLaunch reads the stored consent flag before
 * building any dialog. The three map methods share travelMode, so a null or unknown mode falls
 * back to driving before it is translated into each app's own route type. Each map intent is bound
 * to one app's package, so that app must be installed.
 */
package common.util

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.AgreeClickListener
import app.util.PrivacyDialogShower
import app.util.PrivacyPolicySpan
import app.util.ScreenUtils
import app.util.UserAgreementSpan
import com.meldatro.h5app.sco.R

/**
 * Small helpers shared by the activities, web views and bridges: network and proxy state, the
 * location permission, the first-launch consent dialog, the context QMUI dialogs are built on and
 * the route intents of the three map apps.
 */
object FlagStore {

    /**
     * Whether the active network is connected.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and the == true comparison turns
        // that null into false.
        return cm.activeNetworkInfo?.isConnected == true
    }

    /**
     * Whether an HTTP proxy is set (the http.proxyHost / http.proxyPort properties, as
     * WelcomeActivity reads them), and a text naming it ("" when none is set).
     */
    @JvmStatic
    fun checkProxy(): Pair<Boolean, String> {
        val proxyAddress = System.getProperty("http.proxyHost")
        // A missing or non-numeric port becomes -1, which counts as no proxy even when a host is
        // set. For example, a host with port "abc" gives (false, "").
        val port = System.getProperty("http.proxyPort")?.toIntOrNull() ?: -1
        val hasProxy = !proxyAddress.isNullOrEmpty() && port != -1
        // Example: a host with port "8888" gives true and a text ending in "port : 8888".
        return Pair(hasProxy, if (hasProxy) "proxyAddress : $proxyAddress, port : $port" else "")
    }

    /**
     * Whether both location permissions are granted.
     */
    @JvmStatic
    fun isLocationAllowed(context: Context): Boolean {
        // Both must be granted, so holding only coarse location returns false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The first-launch consent dialog, unless "ZSYCAGREEsco" is already stored: agreeing stores it
     * (AgreeClickListener), declining shows the second prompt (PrivacyDialogShower).
     */
    @JvmStatic
    fun onFirstLaunch(activity: Activity) {
        // A missing key reads as false, so a fresh install always reaches the dialog.
        val agreed = activity.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
            .getBoolean("ZSYCAGREE" + "sco", false)
        if (agreed) return
        val dialog = Dialog(activity, R.style.NormalDialogStyle)
        // The layout is inflated with a null parent, so the window size set below, not the
        // layout's root params, decides the dialog's width.
        val layout = View.inflate(activity, R.layout.dialog_private, null)
        val mTvCancel = layout.findViewById<TextView>(R.id.cancel)
        val mTvConfirm = layout.findViewById<TextView>(R.id.confirm)
        val mTvContent = layout.findViewById<TextView>(R.id.tv_content)
        val agreement = "《服务协议》"
        val policy = "《隐私政策》"
        val text = "感谢您使用我们的服务！请您在使用前仔细阅读$agreement$policy，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。"
        val content = SpannableStringBuilder(text)
        // indexOf finds the first occurrence of each title, and each appears exactly once in text.
        // If a title is edited out of text, indexOf gives -1 and setSpan throws.
        val agreementStart = text.indexOf(agreement)
        val policyStart = text.indexOf(policy)
        val color = ContextCompat.getColor(activity, R.color.main_theme)
        // Each title gets two spans over the same range, one clickable and one for colour.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside them.
        content.setSpan(UserAgreementSpan(), agreementStart, agreementStart + agreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(PrivacyPolicySpan(), policyStart, policyStart + policy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(ForegroundColorSpan(color), agreementStart, agreementStart + agreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(ForegroundColorSpan(color), policyStart, policyStart + policy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The spans receive taps only through LinkMovementMethod.
        mTvContent.movementMethod = LinkMovementMethod.getInstance()
        mTvContent.text = content
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        // The button texts are set in code, replacing whatever the layout holds.
        mTvCancel.text = "不同意"
        mTvConfirm.text = "同意"
        dialog.setContentView(layout)
        // A touch outside does not close the dialog, so the user must pick a button; this call
        // does not affect the back key.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.let { window ->
            val attributes = window.attributes
            // 70% of the screen width, centred, as the second prompt.
            attributes.width = (ScreenUtils.getScreenWidth(activity) * 0.7f).toInt()
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.CENTER
            // The changed attributes only take effect once they are assigned back to the window.
            window.attributes = attributes
        }
        mTvCancel.setOnClickListener(PrivacyDialogShower(dialog, activity))
        mTvConfirm.setOnClickListener(AgreeClickListener(activity, dialog))
        dialog.show()
    }

    /**
     * The context QMUI dialogs are built on: the given one when its theme carries QMUI's
     * attributes, else the given one wrapped in QMUI's theme.
     */
    @JvmStatic
    fun wrapContext(context: Context): Context {
        val value = TypedValue()
        // resolveAttribute returns true only when the theme defines qmui_skin_support_dialog_bg;
        // passing true makes it follow references to the final value.
        return if (context.theme.resolveAttribute(com.qmuiteam.qmui.R.attr.qmui_skin_support_dialog_bg, value, true)) {
            context
        } else {
            // The wrapper layers QMUI_Compat over the given context's theme.
            ContextThemeWrapper(context, com.qmuiteam.qmui.R.style.QMUI_Compat)
        }
    }

    /**
     * Baidu Maps' route to (lat, lon), BD-09 coordinates. mode: driving (default), transit,
     * walking or riding.
     */
    @JvmStatic
    fun openBaiduMap(context: Context, lat: Double, lon: Double, mode: String?) {
        // Uri.Builder percent-encodes each value, including the '|' and the Chinese name in
        // destination. Example: lat 30.5, lon 114.3 and mode null send mode=driving.
        val uri = Uri.parse("baidumap://map/direction").buildUpon()
            .appendQueryParameter("destination", "latlng:$lat,$lon|name:终点")
            .appendQueryParameter("coord_type", "bd09ll")
            .appendQueryParameter("mode", travelMode(mode))
            .appendQueryParameter("src", context.packageName)
            .build()
        // setPackage sends the intent only to Baidu Maps; if that app is missing, startActivity
        // throws ActivityNotFoundException.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage("com.baidu.BaiduMap"))
    }

    /**
     * Tencent Maps' route to (lat, lon), GCJ-02 coordinates; referer names the calling app.
     */
    @JvmStatic
    fun openTencentMap(context: Context, referer: String, lat: Double, lon: Double, mode: String?) {
        // Tencent's route types map as follows: transit becomes bus, walking walk and riding bike.
        // Anything else, null included, becomes drive.
        val type = when (travelMode(mode)) {
            "transit" -> "bus"
            "walking" -> "walk"
            "riding" -> "bike"
            else -> "drive"
        }
        val uri = Uri.parse("qqmap://map/routeplan").buildUpon()
            .appendQueryParameter("type", type)
            .appendQueryParameter("to", "终点")
            .appendQueryParameter("tocoord", "$lat,$lon")
            .appendQueryParameter("referer", referer)
            .build()
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage("com.tencent.map"))
    }

    /**
     * Gaode (AMap) route to (lat, lon), GCJ-02 coordinates (dev=0).
     */
    @JvmStatic
    fun openGaodeMap(context: Context, lat: Double, lon: Double, mode: String?) {
        // Gaode's t codes are 0 driving, 1 transit, 2 walking and 3 riding. For example, mode
        // "cycling" is not recognised, becomes driving and sends t=0.
        val t = when (travelMode(mode)) {
            "transit" -> "1"
            "walking" -> "2"
            "riding" -> "3"
            else -> "0"
        }
        val uri = Uri.parse("amapuri://route/plan/").buildUpon()
            .appendQueryParameter("sourceApplication", context.packageName)
            .appendQueryParameter("dlat", lat.toString())
            .appendQueryParameter("dlon", lon.toString())
            .appendQueryParameter("dname", "终点")
            .appendQueryParameter("dev", "0")
            .appendQueryParameter("t", t)
            .build()
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage("com.autonavi.minimap"))
    }

    /**
     * Only the three exact lowercase names pass through; null, "", "Walking" or any other value
     * becomes "driving".
     */
    private fun travelMode(mode: String?): String = when (mode) {
        "transit", "walking", "riding" -> mode
        else -> "driving"
    }
}
