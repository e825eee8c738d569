// Stand-in for the Tencent push SDK's operation callback (com.tencent.android.tpush), which no registry serves here.
// Own code written from the app's callers; not the maker's.
package com.tencent.android.tpush;

/** Answers one push operation: its data on success, or an error code and message. */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
