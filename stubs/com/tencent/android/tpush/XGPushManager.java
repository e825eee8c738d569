// Stand-in for the Tencent push SDK's entry point (com.tencent.android.tpush.XGPushManager), which no registry serves
// here. A plain stand-in of the push service: registration hands out a device token made on this device, accounts are
// bound to it in this class's own set, and every callback answers at once. No server is reached.
// Own code written from the app's callers; not the maker's.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class XGPushManager {
    private static final String TAG = "XGPushStandIn";
    static String token;
    static final Set<String> accounts = new LinkedHashSet<>();

    private XGPushManager() {
    }

    /** Registers this device: answers with its token (made once per process). */
    public static synchronized void registerPush(Context context, XGIOperateCallback callback) {
        if (token == null) {
            // The token here is new for each process start, unlike the push service's token, which
            // stays the same for an installed app across launches.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        log("registerPush " + token);
        if (callback != null) {
            // The callback runs at once on the calling thread, where the SDK answers later from
            // its own service.
            callback.onSuccess(token, 0);
        }
    }

    /** Unbinds every account, then binds this one; answers with the account. */
    public static synchronized void clearAndAppendAccount(Context context, String account, XGIOperateCallback callback) {
        if (account == null || account.isEmpty()) {
            if (callback != null) {
                callback.onFail(account, -1, "account is empty");
            }
            return;
        }
        accounts.clear();
        accounts.add(account);
        log("clearAndAppendAccount " + account);
        if (callback != null) {
            callback.onSuccess(account, 0);
        }
    }

    /** Unbinds every account; answers with the device token. */
    public static synchronized void clearAccounts(Context context, XGIOperateCallback callback) {
        accounts.clear();
        log("clearAccounts");
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    private static void log(String msg) {
        if (XGPushConfig.debug) {
            Log.d(TAG, msg);
        }
    }
}
