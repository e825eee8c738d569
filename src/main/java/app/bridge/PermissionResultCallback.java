/*
 * Receives the single Boolean that RxPermissions emits for a request, which is true only when
 * every permission was granted. On grant it only logs. On denial it logs and opens the permission
 * dialog, casting the owner's context to Activity, so that context must be an Activity.
 */
package app.bridge;

import android.app.Activity;

import app.util.AppUtils;
import io.reactivex.rxjava3.functions.Consumer;

import com.meldatro.h5app.method.BaseParamsJs;

public final class PermissionResultCallback implements Consumer<Boolean> {
    public final BaseParamsJs owner;

    @Override
    public final void accept(Boolean granted) {
        if (granted) {
            AppUtils.logDebug("dev", "\u5141\u8bb8\u6743\u9650");
        } else {
            AppUtils.logDebug("dev", "\u62d2\u7edd\u6743\u9650");
            AppUtils.showPermissionDialog((Activity) owner.getContext());
        }
    }

    public PermissionResultCallback(BaseParamsJs owner) {
        this.owner = owner;
    }
}
