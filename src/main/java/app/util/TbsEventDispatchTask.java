/*
 * Runnable that fires a DOM MessageEvent in a Tencent X5 WebView by building a JavaScript call
 * from the event name and the Gson JSON of an EventBean wrapping the data. The optional callback
 * receives the result.
 */
package app.util;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.meldatro.h5app.bean.EventBean;

public final class TbsEventDispatchTask implements Runnable {
    public final WebView web;
    public final String eventName;
    public final Object data;
    public final ValueCallback callback;

    public TbsEventDispatchTask(WebView webView, String eventName, Object obj, ValueCallback valueCallback) {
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
        // Example: eventName "AndroidLocation" gives document.dispatchEvent(new
        // MessageEvent('AndroidLocation', {...})), with the EventBean JSON as the init object.
        // Like the Android WebView version, this expects to run on the UI thread.
        webView.evaluateJavascript("document.dispatchEvent(new MessageEvent('" + eventName + "', " + new Gson().toJson(new EventBean(obj)) + "));", valueCallback);
    }
}
