/*
 * Handles a tap in the sheet built by ShowMapDialogRunnable2. It dismisses the sheet, takes the
 * label at the tapped position in pNameList and launches the matching FlagStore opener with the
 * bridge's context and mode. Because the lookup goes by position, the sheet must list its items in
 * pNameList order.
 */
package app.bridge;

import android.content.Context;
import android.view.View;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import common.util.FlagStore;

import java.util.List;

public final class MapNavigationClickListener2 implements QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
    public final List pNameList;
    public final JsBridge owner;
    public final double latitude;
    public final double longitude;
    public final String mode;
    /**
     * Index 0 holds the converted latitude and index 1 the converted longitude. A null array makes
     * both converted branches pass 0.0 and 0.0.
     */
    public final double[] coordinates;

    @Override
    public final void onClick(QMUIBottomSheet sheet, View view, int position, String tag) {
        sheet.dismiss();
        // A non-String element throws ClassCastException here. A null label throws
        // NullPointerException at the switch, and an unmatched label does nothing after the
        // dismiss.
        String name = (String) pNameList.get(position);
        // Baidu Maps takes the original coordinates, the other apps the converted ones
        switch (name) {
            case "\u767e\u5ea6\u5730\u56fe": {
                Context context = owner.context;
                // Only this branch receives the unconverted coordinates.
                FlagStore.openBaiduMap(context, latitude, longitude, mode);
                break;
            }
            case "\u817e\u8baf\u5730\u56fe": {
                Context context = owner.context;
                double lat = coordinates == null ? 0.0 : coordinates[0];
                double lng = coordinates == null ? 0.0 : coordinates[1];
                FlagStore.openTencentMap(context, "", lat, lng, mode);
                break;
            }
            case "\u9ad8\u5fb7\u5730\u56fe": {
                Context context = owner.context;
                double lat = coordinates == null ? 0.0 : coordinates[0];
                double lng = coordinates == null ? 0.0 : coordinates[1];
                FlagStore.openGaodeMap(context, lat, lng, mode);
                break;
            }
        }
    }

    public MapNavigationClickListener2(List pNameList, JsBridge owner, double latitude, double longitude, String mode, double[] coordinates) {
        this.pNameList = pNameList;
        this.owner = owner;
        this.latitude = latitude;
        this.longitude = longitude;
        this.mode = mode;
        this.coordinates = coordinates;
    }

}
