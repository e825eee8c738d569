/*
 * A no-argument Kotlin function object that runs one of two download paths, picked by the type
 * code. The context, version and url arrive as Object and are cast to Context, VersionBean and
 * String inside invoke, so a wrong type fails only when it runs. Both paths check connectivity
 * first and fall back to a toast when the device is offline.
 */
package unnamed;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.meldatro.h5app.bean.VersionBean;

import common.util.FlagStore;

import app.util.UpdateManager;
import app.util.ToastUtils;
import app.popup.UpdateDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Type 0 starts the update download; type 1 resets the open update dialog and downloads again. Both need a network connection.
public final class UpdateAction extends Lambda<Unit> implements Function0<Unit> {

    public final int type;
    public final Object context;
    public final Object version;
    public final Object url;

    public UpdateAction(final int type, final Object context, final Object version, final Object url) {
        super(0);
        this.type = type;
        this.context = context;
        this.version = version;
        this.url = url;
    }

    @Override
    public final Unit invoke() {
        switch (type) {
            
            case 0:
                // Without a connection no download is attempted; only a toast with the failure
                // icon is shown.
                if (FlagStore.isNetworkConnected((Context) this.context)) {
                    Context context = (Context) this.context;
                    VersionBean version = (VersionBean) this.version;
                    String url = (String) this.url;
                    // Any Exception thrown by startDownload is caught and posted to Bugly, the
                    // message joining a fixed tag with the exception's text, so a failed start
                    // does not propagate out of invoke.
                    try {
                        UpdateManager.startDownload(context, version, url);
                    } catch (Exception e) {
                        CrashReport.postCatchedException(new Throwable(Intrinsics.stringPlus("[\u3010\u4e0b\u8f7d\u66f4\u65b0\u3011\u9519\u8bef]", e)));
                    }
                } else {
                    ToastUtils.showLoadingToast((Context) this.context, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", com.meldatro.h5app.sco.R.mipmap.ic_load_fail);
                }
                break;
            
            case 1:
                if (FlagStore.isNetworkConnected((Context) this.context)) {
                    // currentDialog is a static field on UpdateManager; when it is null the reset
                    // is skipped and the download still starts.
                    final UpdateDialog updateDialog = UpdateManager.currentDialog;
                    if (updateDialog != null) {
                        updateDialog.resetProgress();
                    }
                    // Unlike type 0, this path calls downloadSafely and has no catch of its own.
                    UpdateManager.downloadSafely((Context) this.context, (VersionBean) version, (String) url);
                    break;
                } else {
                    // The offline case here uses a different message and the warning icon instead
                    // of the failure icon.
                    ToastUtils.showLoadingToast((Context) this.context, "\u65e0\u7f51\u7edc\u8fde\u63a5", com.meldatro.h5app.sco.R.mipmap.ic_load_warn);
                    break;
                }
            
            default:
                // Types other than 0 or 1 raise a NullPointerException here.
                throw null;
        }

        return Unit.INSTANCE;
    }
}
