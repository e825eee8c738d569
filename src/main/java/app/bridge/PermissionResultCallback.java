package app.bridge;

import android.app.Activity;

import app.util.AppUtils;

import com.meldatro.h5app.method.BaseParamsJs;

public final class PermissionResultCallback implements g.a.a.e.b {
    public final BaseParamsJs owner;

    @Override
    public final void a(Object result) {
        Boolean granted = (Boolean) result;
        if (granted) {
            AppUtils.log("dev", "\u5141\u8bb8\u6743\u9650");
        } else {
            AppUtils.log("dev", "\u62d2\u7edd\u6743\u9650");
            AppUtils.onPermissionDenied((Activity) owner.getContext());
        }
    }

    public PermissionResultCallback(BaseParamsJs owner) {
        this.owner = owner;
    }
}
