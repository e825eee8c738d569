/*
 * Handles a tap in a list whose rows follow the insertion order of a key-to-address map. Two fixed
 * keys are special: one flips the address-bar flag, and the other opens a QMUI text-input dialog
 * wired to UrlInputAction. Any other key starts MainActivityX5 or MainActivity, depending on
 * AppConfig.isInitialized, with the mapped address as the "url" extra, then finishes the current
 * activity. The popup held by rootView is dismissed after every branch.
 */
package app.popup

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import app.init.PermissionFlags
import app.util.AppConfig
import app.util.AppUtils
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.sco.R
import com.meldatro.h5app.view.CustomRootView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class ListItemClickListener(
    private val listItems: LinkedHashMap<String, String>,
    private val view: View,
    private val rootView: CustomRootView
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, clickedView: View?, position: Int, id: Long) {
        val cls =
            if (AppConfig.isInitialized) MainActivityX5::class.java else MainActivity::class.java
        // Position indexes the keys in insertion order, so position 2 picks the third key put into
        // the map.
        val key = listItems.keys.toList()[position]

        if (key == "页面-地址信息") {
            PermissionFlags.showAddressBar = !PermissionFlags.showAddressBar

            // Only the MainActivity path updates the container here, and it assumes the current
            // activity is a MainActivity.
            if (!AppConfig.isInitialized) {
                // 使用 MainActivity 时，修改地址信息显隐
                (AppUtils.currentActivity as MainActivity).binding.addressContainer.visibility =
                    if (PermissionFlags.showAddressBar) View.VISIBLE else View.GONE
            }
        } else if (key == "加载自定义地址") {

            val dialogBuilder = QMUIDialog.EditTextDialogBuilder(view.context).run {
                setTitle("请输入需要加载的地址")
                setSkinManager(QMUISkinManager.defaultInstance(view.context))
                setInputType(1)

                addAction(0, "取消", 1, DismissAction.INSTANCE)
                addAction(0, "确定", 1, UrlInputAction(this, view, cls, rootView))
                create(R.style.QMUI_Dialog)
            }
            dialogBuilder.show()

        } else {

            view.context.startActivity(Intent(view.context, cls).apply {
                putExtra("url", listItems[key])
            })
            AppUtils.currentActivity?.finish()

        }
        rootView.popup?.dismiss()
    }
}
