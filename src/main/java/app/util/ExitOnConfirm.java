package app.util;

public final class ExitOnConfirm implements f.f.a.k.g.o.a {
    public static final ExitOnConfirm INSTANCE = new ExitOnConfirm();

    @Override // f.f.a.k.g.o.a
    public final void a(f.f.a.k.g.k_2 dialog, int index) {
        dialog.dismiss();
        AppUtils.currentActivity = null;
        System.exit(0);
        // Reached only if exit returns; the throw keeps this callback from completing normally.
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
