/*
 * Reacts when the 15-second page-load timer fires. It starts X5 initialization only while
 * PermissionFlags.x5Started is unset, and starts the X5 download every time. Each subscription
 * disposes the web view's previous one and is stored in mDisposable, so at most one timer is live,
 * and completion or error disposes it.
 */
package app.webview

import app.init.PermissionFlags
import app.util.AppUtils
import com.tencent.smtt.sdk.QbSdk
import com.meldatro.h5app.webview.NormalWebView
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class PageLoadObserver(val webView: NormalWebView) : Observer<Long> {
    @Override
    override fun onSubscribe(disposable: Disposable) {
        webView.disposeSubscription()
        webView.mDisposable = disposable
    }

    @Override
    override fun onNext(aLong: Long) {
        if(!PermissionFlags.x5Started) { //腾讯x5只初始化一次
            PermissionFlags.x5Started = true
            val cb: X5InitCallback = X5InitCallback(webView)
            QbSdk.initX5Environment(webView.context, cb)
        }
        AppUtils.startX5Download(webView.context, "start==")
    }

    @Override
    override fun onComplete() {
        webView.disposeSubscription()
    }

    @Override
    override fun onError(e: Throwable) {
        webView.disposeSubscription()
    }
}
