package app.webview

import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.sco.R
import com.meldatro.h5app.webview.NormalWebView
import f.f.a.h.h_2
import f.f.a.k.g.k_2.e_2
import g.a.a.e.b
import app.util.AppUtils

class CameraPermissionCallback(val webView:NormalWebView):b<Boolean>{
    override fun a(param: Boolean) {
        if (param) {//权限同意
            webView.takePhoto();
            AppUtils.logInfo("wby","允许CAMERA")
        } else {//权限拒绝
            AppUtils.logInfo("wby","拒绝CAMERA")
            val activity = (webView.context as MainActivity)
            (e_2(activity)).apply {
                i("温馨提示")
                m = "当前应用缺少相机权限，会导致拍照功能无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。"
                k = h_2.e(activity)
                a(0, "取消", 1, CancelAction(webView))
                a(0, "确定", 0, OpenSettingsAction(webView,activity))
                c(R.style.QMUI_Dialog).show()
            }
        }
    }
}
