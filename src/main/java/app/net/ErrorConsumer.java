package app.net;

public final class ErrorConsumer implements g.a.a.e.b {
    public final h.n.a.b error;

    public ErrorConsumer(h.n.a.b error) {
        this.error = error;
    }

    @Override // g.a.a.e.b
    public final void a(Object obj) {
        // obj must be a Throwable; anything else fails the cast before error.d or reportError
        // runs.
        h.n.a.b error = this.error;
        Throwable throwable = (Throwable) obj;
        error.d(throwable);
        HttpClient.INSTANCE.reportError(throwable);
    }
}
