/*
 * Removes the 'version' key from the page's localStorage by evaluating script in the bridge's web
 * view, and ignores the result.
 */
package app.bridge;

public final class ClearVersionRunnable implements Runnable {
    public final JsBridge owner;

    @Override
    public final void run() {
        owner.webView.getWebView().evaluateJavascript("window.localStorage.removeItem('version');", null);
    }

    public ClearVersionRunnable(JsBridge owner) {
        this.owner = owner;
    }
}
