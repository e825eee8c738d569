/*
 * Removes the 'version' key from localStorage in the owner's web view, and passes no callback, so
 * the result is discarded.
 */
package app.bridge;

import com.meldatro.h5app.method.BaseParamsJs;

public final class RemoveVersionRunnable implements Runnable {
    public final BaseParamsJs owner;

    @Override
    public final void run() {
        owner.webView.getWebView().evaluateJavascript("window.localStorage.removeItem('version');", null);
    }

    public RemoveVersionRunnable(BaseParamsJs owner) {
        this.owner = owner;
    }
}
