/*
 * Reads 'version' from localStorage in the bridge's X5 web view; VersionReceiveCallback2 receives
 * the result and shows it in a toast.
 */
package app.bridge;

public final class ReadVersionRunnable2 implements Runnable {
    public final JsBridge owner;

    @Override
    public final void run() {
        owner.webView.getWebView().evaluateJavascript("window.localStorage.getItem('version');", new VersionReceiveCallback2(owner));
    }

    public ReadVersionRunnable2(JsBridge owner) {
        this.owner = owner;
    }
}
