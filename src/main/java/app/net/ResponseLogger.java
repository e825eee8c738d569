/*
 * Wraps a Kotlin callback as an RxJava Consumer that first hands each emitted value to the
 * observer and then writes that value, serialised to JSON by JsonUtils, to the debug log.
 */
package app.net;

import app.util.AppUtils;
import app.util.JsonUtils;
import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ResponseLogger<T> implements Consumer<T> {
    public final Function1<? super T, Unit> observer;

    public ResponseLogger(Function1<? super T, Unit> observer) {
        this.observer = observer;
    }

    @Override // Consumer
    public final void accept(T obj) {
        Function1<? super T, Unit> observer = this.observer;
        observer.invoke(obj);
        // Logging runs after the observer, so an exception thrown by the observer skips this log
        // line.
        AppUtils.logDebug("AppLog", Intrinsics.stringPlus("请求返回:", JsonUtils.toJson(obj)));
    }
}
