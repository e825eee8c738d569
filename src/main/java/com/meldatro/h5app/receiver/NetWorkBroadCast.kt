/*
 * Receives broadcasts and, for connectivity changes only, asks FlagStore whether a connected
 * network remains. When none does, it shows a toast with the failure icon. Regaining the network
 * shows nothing.
 */
package com.meldatro.h5app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.util.ToastUtils
import com.meldatro.h5app.sco.R
import common.util.FlagStore

/**
 * Network state changes (android.net.conn.CONNECTIVITY_CHANGE): on loss of the network the
 * "网络未连接" toast is shown.
 */
class NetWorkBroadCast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION && !FlagStore.isNetworkConnected(context)) {
            ToastUtils.showLoadingToast(context, "网络未连接", R.mipmap.ic_load_fail)
        }
    }
}
