/*
 * Shows the value delivered by the X5 web view's script evaluation as a success toast. A result
 * that is not a String throws ClassCastException at the cast.
 */
package app.bridge;

import com.tencent.smtt.sdk.ValueCallback;

import app.util.ToastUtils;

import com.meldatro.h5app.sco.R;

public final class VersionReceiveCallback2 implements ValueCallback {
    public final JsBridge owner;

    @Override
    public final void onReceiveValue(Object value) {
        String version = (String) value;
        ToastUtils.showLoadingToast(owner.context, version, R.mipmap.ic_load_suc);
    }

    public VersionReceiveCallback2(JsBridge owner) {
        this.owner = owner;
    }
}
