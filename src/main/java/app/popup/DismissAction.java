package app.popup;

import f.f.a.k.g.k_2;
import f.f.a.k.g.o;

/**
 * Stateless, so one shared instance serves every dialog. The clicked index is ignored.
 */
public final class DismissAction implements o.a {

    public static final DismissAction INSTANCE = new DismissAction();

    @Override
    public final void a(k_2 dialog, int index) {
        dialog.dismiss();
    }
}
