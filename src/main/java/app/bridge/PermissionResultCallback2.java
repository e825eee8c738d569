/*
 * Receives the combined RxPermissions result for JsBridge requests. A grant is just logged; a
 * denial is logged and triggers AppUtils.showPermissionDialog on the bridge context, which must be
 * an Activity.
 */
package app.bridge;

import android.app.Activity;

import app.util.AppUtils;
import io.reactivex.rxjava3.functions.Consumer;

public final class PermissionResultCallback2 implements Consumer<Boolean> {
    public final JsBridge owner;

    @Override
    public final void accept(Boolean granted) {
        if (granted) {
            AppUtils.logDebug("dev", "\u5141\u8bb8\u6743\u9650");
        } else {
            AppUtils.logDebug("dev", "\u62d2\u7edd\u6743\u9650");
            AppUtils.showPermissionDialog((Activity) owner.context);
        }
    }

    public PermissionResultCallback2(JsBridge owner) {
        this.owner = owner;
    }
}
