/*
 * Shows a success toast on the owner's context, then clears the NormalWebView cache and refreshes
 * the page. The clear comes before refresh so that the reload does not reuse the cached content.
 */
package app.bridge;

import app.util.ToastUtils;

import com.meldatro.h5app.method.BaseParamsJs;
import com.meldatro.h5app.sco.R;
import com.meldatro.h5app.webview.NormalWebView;

public final class ClearCacheSuccessRunnable implements Runnable {
    public final BaseParamsJs owner;

    @Override
    public final void run() {
        ToastUtils.showLoadingToast(owner.getContext(), "\u6e05\u9664\u6210\u529f", R.mipmap.ic_load_suc);
        NormalWebView webView = owner.webView;
        webView.clearCache();
        webView.refresh();
    }

    public ClearCacheSuccessRunnable(BaseParamsJs owner) {
        this.owner = owner;
    }
}
