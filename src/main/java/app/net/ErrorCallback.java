package app.net;

public final class ErrorCallback implements g.a.a.e.b {
    public final h.n.a.b error;

    public ErrorCallback(h.n.a.b error) {
        this.error = error;
    }

    @Override // g.a.a.e.b
    public final void a(Object obj) {
        h.n.a.b error = this.error;
        // error.d sees the throwable first, then HttpClient reports it, in the same order as
        // ErrorConsumer.
        Throwable throwable = (Throwable) obj;
        error.d(throwable);
        HttpClient.INSTANCE.reportError(throwable);
    }
}
