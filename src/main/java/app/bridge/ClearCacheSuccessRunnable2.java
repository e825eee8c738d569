/*
 * Shows a success toast on the bridge's context, then calls clearWebCache on the X5 web view and
 * refreshes it. The cache is cleared first so the reload fetches fresh content.
 */
package app.bridge;

import app.util.ToastUtils;

import com.meldatro.h5app.sco.R;
import com.meldatro.h5app.webview.X5WebView;

public final class ClearCacheSuccessRunnable2 implements Runnable {
    public final JsBridge owner;

    @Override
    public final void run() {
        ToastUtils.showLoadingToast(owner.context, "\u6e05\u9664\u6210\u529f", R.mipmap.ic_load_suc);
        X5WebView webView = owner.webView;
        webView.clearWebCache();
        webView.refresh();
    }

    public ClearCacheSuccessRunnable2(JsBridge owner) {
        this.owner = owner;
    }
}
