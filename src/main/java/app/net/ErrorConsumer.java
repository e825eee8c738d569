package app.net;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.functions.Function1;

public final class ErrorConsumer implements Consumer {
    public final Function1 error;

    public ErrorConsumer(Function1 error) {
        this.error = error;
    }

    @Override // Consumer
    public final void accept(Object obj) {
        // obj must be a Throwable; anything else fails the cast before error or handleError
        // runs.
        Function1 error = this.error;
        Throwable throwable = (Throwable) obj;
        error.invoke(throwable);
        HttpClient.INSTANCE.handleError(throwable);
    }
}
