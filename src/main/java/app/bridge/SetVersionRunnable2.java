/*
 * Stores the version string under 'version' in the X5 page's localStorage. JSONObject.quote
 * escapes it into a valid string literal before it is spliced into the script.
 */
package app.bridge;

import org.json.JSONObject;

public final class SetVersionRunnable2 implements Runnable {
    public final JsBridge owner;
    public final String version;

    @Override
    public final void run() {
        owner.webView.getWebView().evaluateJavascript("window.localStorage.setItem('version'," + JSONObject.quote(version) + ");", null);
    }

    public SetVersionRunnable2(JsBridge owner, String version) {
        this.owner = owner;
        this.version = version;
    }
}
