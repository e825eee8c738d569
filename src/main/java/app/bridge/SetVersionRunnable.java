/*
 * Writes the captured version into the page's localStorage under 'version'. JSONObject.quote turns
 * the version into a quoted, escaped script literal, so quotes or backslashes inside it cannot
 * break the evaluated statement.
 */
package app.bridge;

import com.meldatro.h5app.method.BaseParamsJs;

import org.json.JSONObject;

public final class SetVersionRunnable implements Runnable {
    public final BaseParamsJs owner;
    public final String version;

    @Override
    public final void run() {
        owner.webView.getWebView().evaluateJavascript("window.localStorage.setItem('version'," + JSONObject.quote(version) + ");", null);
    }

    public SetVersionRunnable(BaseParamsJs owner, String version) {
        this.owner = owner;
        this.version = version;
    }
}
