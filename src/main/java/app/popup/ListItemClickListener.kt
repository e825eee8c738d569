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
import f.f.a.k.g.k_2

class ListItemClickListener(
    private val listItems: LinkedHashMap<String, String>,
    private val view: View,
    private val rootView: CustomRootView
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, clickedView: View?, position: Int, id: Long) {
        // MainActivityX5 when AppConfig is initialized, otherwise MainActivity.
        val cls =
            if (AppConfig.isInitialized()) MainActivityX5::class.java as Class<*> else MainActivity::class.java as Class<*>
        // position indexes keys in insertion order, so adapter rows must match this map's order.
        val key = listItems.keys.toList()[position]

        if (key == "页面-地址信息") {
            PermissionFlags.setAddressInfoVisible(!PermissionFlags.isAddressInfoVisible())

            // Only MainActivity's layout is updated directly; the cast requires the current
            // activity to be MainActivity.
            if (!AppConfig.isInitialized()) {
                // 使用 MainActivity 时，修改地址信息显隐
                (AppUtils.getCurrentActivity() as MainActivity).binding.addressInfo.visibility =
                    if (PermissionFlags.isAddressInfoVisible()) View.VISIBLE else View.GONE
            }
        } else if (key == "加载自定义地址") {

            val dialogBuilder = k_2.b(view.context).run {
                i("请输入需要加载的地址")
                k = f.f.a.h.h_2.e(view.context)
                o = 1

                a(0, "取消", 1, DismissAction)
                a(0, "确定", 1, CustomUrlConfirmAction(this, view, cls, rootView))
                c(R.style.QMUI_Dialog)
            }
            dialogBuilder.show()

        } else {

            // Other keys open their map value as the "url" extra, then finish the current
            // activity.
            view.context.startActivity(Intent(view.context, cls).apply {
                putExtra("url", listItems[key])
            })
            AppUtils.getCurrentActivity()?.finish()

        }
        rootView.dialogFragmentController?.a()
    }
}
