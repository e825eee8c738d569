/*
 * Shows the value returned by the localStorage read as a success toast. The platform WebView
 * reports script results as JSON, so a stored version appears wrapped in quotes and a missing key
 * shows as the text null.
 */
package app.bridge;

import android.webkit.ValueCallback;

import app.util.ToastUtils;

import com.meldatro.h5app.method.BaseParamsJs;
import com.meldatro.h5app.sco.R;

public final class VersionReceiveCallback implements ValueCallback {
    public final BaseParamsJs owner;

    @Override
    public final void onReceiveValue(Object value) {
        String version = (String) value;
        ToastUtils.showLoadingToast(owner.getContext(), version, R.mipmap.ic_load_suc);
    }

    public VersionReceiveCallback(BaseParamsJs owner) {
        this.owner = owner;
    }
}
