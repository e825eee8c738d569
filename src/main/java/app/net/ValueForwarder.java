/*
 * Adapts a Kotlin function to an RxJava Consumer, passing each accepted value straight to the
 * observer with no logging or error handling.
 */
package app.net;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.functions.Function1;

public final class ValueForwarder implements Consumer {
    public final Function1 observer;

    public ValueForwarder(Function1 observer) {
        this.observer = observer;
    }

    @Override // Consumer
    public final void accept(Object obj) {
        this.observer.invoke(obj);
    }
}
