package app.net;

public final class ValueForwarder implements g.a.a.e.b {
    public final h.n.a.b observer;

    public ValueForwarder(h.n.a.b observer) {
        this.observer = observer;
    }

    @Override // g.a.a.e.b
    public final void a(Object obj) {
        // Forwards every value unchanged, with no logging or error reporting.
        this.observer.d(obj);
    }
}
