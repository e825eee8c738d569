/*
 * Opens the debug popup from the "调试" entry of the main screen's CustomRootView and drives its
 * list by position. One test uses the address-bar toggle and the home-page choice, the other the
 * custom-URL dialog and its input checks. openMenu() resets state, builds the screen and leaves
 * main and root set for the assertions.
 */
package com.meldatro.h5app;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import app.init.PermissionFlags;
import app.util.AppConfig;
import com.meldatro.h5app.activity.MainActivity;
import com.meldatro.h5app.view.CustomRootView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J19 the debug menu of non-production builds. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {
    private MainActivity main;
    private CustomRootView root;

    private ListView openMenu() throws Exception {
        AppTestSupport.reset();
        main = AppTestSupport.system();
        // The first child of the content view is the CustomRootView that holds the debug entry and
        // the popup.
        root = (CustomRootView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        AppTestSupport.byText(root, "调试").performClick();
        // The popup appears only after the work posted by the click has run.
        ShadowLooper.idleMainLooper();
        return AppStart.find(root.popup.getDecorView(), ListView.class);
    }

    @Test
    public void debugEntryListsTheMenuAndOpensTheChosenHomePage() throws Exception {
        ListView menu = openMenu();
        assertTrue(root.popup.getDecorView().isAttachedToWindow());
        assertEquals(6, menu.getAdapter().getCount());
        // Position 3 toggles the address bar and position 0 opens the car home page; the list has
        // six entries.
        menu.performItemClick(null, 3, 3); // address bar
        assertTrue(PermissionFlags.showAddressBar);
        assertEquals(View.VISIBLE, main.getBinding().addressContainer.getVisibility());
        // Dismissing the popup leaves it without a decor view.
        assertNull(root.popup.getDecorView()); // dismissed
        menu.performItemClick(null, 0, 0);
        assertEquals(AppConfig.carH5HomeUrl, AppTestSupport.started().getStringExtra("url"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void customUrlRejectsEmptyAndMalformedInput() throws Exception {
        openMenu().performItemClick(null, 4, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        EditText input = AppStart.find(window, EditText.class);
        // Empty input only shows a toast and the dialog stays open. Input without a scheme is
        // rejected, and a full http URL with a port is started, finishing the screen and closing
        // the dialog.
        AppTestSupport.byText(window, "确定").performClick();
        assertEquals("请输入地址", AppTestSupport.toast());
        assertTrue(dialog.isShowing());
        input.setText("127.0.0.1/page");
        AppTestSupport.byText(window, "确定").performClick();
        assertEquals("请输入正确的地址", AppTestSupport.toast());
        assertNull(AppTestSupport.started());
        input.setText("http://127.0.0.1:1/page");
        AppTestSupport.byText(window, "确定").performClick();
        assertEquals("http://127.0.0.1:1/page", AppTestSupport.started().getStringExtra("url"));
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
