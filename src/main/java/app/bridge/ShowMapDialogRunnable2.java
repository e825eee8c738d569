/*
 * Shows a centred, draggable bottom sheet with one item per name in pNameList plus a cancel
 * button, for the X5 bridge. Before building the sheet it converts the coordinates once with
 * AppUtils.bd09ToGcj02, and hands that pair and the raw pair to MapNavigationClickListener2.
 */
package app.bridge;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetListItemModel;

import app.util.AppUtils;

import java.util.List;

public final class ShowMapDialogRunnable2 implements Runnable {
    public final double latitude;
    public final double longitude;
    public final JsBridge owner;
    public final List pNameList;
    public final String mode;

    @Override
    public final void run() {
        // The converted pair is used by the non-Baidu openers; openBaiduMap gets the raw latitude
        // and longitude.
        double[] coordinates = AppUtils.bd09ToGcj02(latitude, longitude);
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(owner.context);
        builder.setGravityCenter(true);
        builder.setSkinManager(QMUISkinManager.defaultInstance(owner.context));
        builder.setAddCancelBtn(true);
        builder.setAllowDrag(true);
        builder.setNeedRightMark(false);
        builder.setOnSheetItemClickListener(new MapNavigationClickListener2(pNameList, owner, latitude, longitude, mode, coordinates));
        // one sheet item per installed map app
        int size = pNameList.size();
        for (int i = 0; i < size; i++) {
            String name = (String) pNameList.get(i);
            // The label serves as both text and tag, but the listener relies on position, so the
            // add order must follow pNameList.
            builder.addItem(new QMUIBottomSheetListItemModel(name, name));
        }
        // When pNameList is empty, the sheet shows only its cancel button.
        builder.build().show();
    }

    public ShowMapDialogRunnable2(double latitude, double longitude, JsBridge owner, List pNameList, String mode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.owner = owner;
        this.pNameList = pNameList;
        this.mode = mode;
    }
}
