/*
 * Evaluates a localStorage read of 'version' in the owner's web view and passes the result to
 * VersionReceiveCallback, which shows it as a toast.
 */
package app.bridge;

import com.meldatro.h5app.method.BaseParamsJs;

public final class ReadVersionRunnable implements Runnable {
    public final BaseParamsJs owner;

    @Override
    public final void run() {
        owner.webView.getWebView().evaluateJavascript("window.localStorage.getItem('version');", new VersionReceiveCallback(owner));
    }

    public ReadVersionRunnable(BaseParamsJs owner) {
        this.owner = owner;
    }
}
