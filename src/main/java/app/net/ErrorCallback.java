package app.net;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.functions.Function1;

public final class ErrorCallback implements Consumer {
    public final Function1 error;

    public ErrorCallback(Function1 error) {
        this.error = error;
    }

    @Override // Consumer
    public final void accept(Object obj) {
        Function1 error = this.error;
        // error sees the throwable first, then HttpClient reports it, in the same order as
        // ErrorConsumer.
        Throwable throwable = (Throwable) obj;
        error.invoke(throwable);
        HttpClient.INSTANCE.handleError(throwable);
    }
}
