/*
 * On a click, builds an ordered label-to-address menu and shows it as a popup list anchored to the
 * clicked view, then stores that popup on the root view. The list adapter displays the map's keys,
 * while a ListItemClickListener gets the same map, the clicked view and the root view, so it can
 * act on the chosen entry. The popup is configured and shown in one pass, and nothing is cached
 * between clicks.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.meldatro.h5app.sco.R;
import com.meldatro.h5app.view.CustomRootView;

import app.util.AppConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PopupMenuClickListener implements View.OnClickListener {
    public final CustomRootView rootView;

    public PopupMenuClickListener(CustomRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View v) {
        CustomRootView customRootView = rootView;
        Intrinsics.checkNotNullParameter(customRootView, "this$0");
        Intrinsics.checkNotNullExpressionValue(v, "v");

        // A LinkedHashMap keeps insertion order, so adapter positions follow the order of these
        // pairs. Two entries carry an empty address.
        LinkedHashMap<String, String> listItems = MapsKt.linkedMapOf(
            new Pair<>("云行", AppConfig.carH5HomeUrl),
            new Pair<>("SCO", AppConfig.mobileAppUrl),
            new Pair<>("交互-test", "file:///android_asset/h5/index.html"),
            new Pair<>("页面-地址信息", ""),
            new Pair<>("加载自定义地址", ""),
            new Pair<>("X5-版本信息", "http://soft.imtt.qq.com/browser/tes/feedback.html"));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(v.getContext(), R.layout.simple_list_item,
                new ArrayList<>(listItems.keySet()));

        ListItemClickListener listener = new ListItemClickListener(listItems, v, customRootView);

        Context popupContext = v.getContext();
        int popupWidth = QMUIDisplayHelper.dp2px(v.getContext(), 160);
        // The list wraps its content up to 50dp per entry, so six entries allow at most 300dp.
        int listMaxHeight = QMUIDisplayHelper.dp2px(v.getContext(), listItems.size() * 50);
        ListView listView = new QMUIWrapContentListView(popupContext, listMaxHeight);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(listener);
        listView.setDivider(null);
        // Prefers opening above the anchor, stays 10dp from screen edges, and shifts 5dp when it
        // ends up placed below.
        QMUIPopup mPopup = QMUIPopups.popup(popupContext, popupWidth)
                .view(listView)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .edgeProtection(QMUIDisplayHelper.dp2px(v.getContext(), 10))
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(v.getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(v.getContext()));
        mPopup.show(v);
        // Assigned only after show, and replaces any popup reference the root view held before.
        customRootView.popup = mPopup;
    }
}
