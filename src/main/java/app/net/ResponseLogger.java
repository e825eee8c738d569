package app.net;

import app.util.AppUtils;
import app.util.JsonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ResponseLogger implements g.a.a.e.b {
    public final h.n.a.b observer;

    public ResponseLogger(h.n.a.b observer) {
        this.observer = observer;
    }

    @Override // g.a.a.e.b
    public final void a(Object obj) {
        h.n.a.b observer = this.observer;
        // The value is delivered before logging, so a toJson failure cannot stop it from reaching
        // observer.
        observer.d(obj);
        AppUtils.logDebug("AppLog", Intrinsics.stringPlus("请求返回:", JsonUtils.toJson(obj)));
    }
}
