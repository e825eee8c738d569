/*
 * Runnable that fires a DOM MessageEvent inside an Android WebView. The event name and the data
 * wrapped in an EventBean are spliced into a JavaScript snippet, and the optional callback
 * receives the script's result.
 */
package app.util;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.meldatro.h5app.bean.EventBean;

public final class EventDispatchTask implements Runnable {
    public final WebView web;
    public final String eventName;
    public final Object data;
    public final ValueCallback callback;

    public EventDispatchTask(WebView webView, String eventName, Object obj, ValueCallback valueCallback) {
        this.web = webView;
        this.eventName = eventName;
        this.data = obj;
        this.callback = valueCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WebView webView = this.web;
        String eventName = this.eventName;
        Object obj = this.data;
        ValueCallback valueCallback = this.callback;
        // Example: eventName "AndroidLocation" yields document.dispatchEvent(new
        // MessageEvent('AndroidLocation', {...})), where Gson's JSON for the EventBean is the init
        // object. WebView.evaluateJavascript has to run on the UI thread, so run() must execute
        // there.
        webView.evaluateJavascript("document.dispatchEvent(new MessageEvent('" + eventName + "', " + new Gson().toJson(new EventBean(obj)) + "));", valueCallback);
    }
}
