/*
 * Shows an update prompt whose confirm and cancel buttons run DialogStateAction callbacks, and
 * which can switch to a progress display. The binding is assigned inside the inflate block before
 * any listener is attached, because both listeners read it. resetProgress swaps the confirm button
 * for the progress bar and text, after which setProgress values drive both the bar and a formatted
 * label. setConfirmListener returns the dialog, so calls can be chained.
 */
package app.popup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.binding.UpdateDialogBinding
import app.util.AppUtils.logDebug
import com.meldatro.h5app.sco.R
import ui.clickdebounce.onSingleClick
import unnamed.DialogStateAction

/**
 * 更新弹窗
 */
class UpdateDialog constructor(context: Context) :
    Dialog(context, R.style.update_dialog) {

    //绑定页面元素容器
    lateinit var binding: UpdateDialogBinding

    init {
        setContentView(UpdateDialogBinding
            .inflate(LayoutInflater.from(this.context), null, true).apply {
                binding = this

            }.root)

        //初始化确认和关闭按钮
        setConfirmListener(DialogStateAction(0, this))
        val doit = DialogStateAction(1, this)
        binding.cancel.onSingleClick(DismissClickHandler(doit))
    }

    fun resetProgress() {
        // Confirm becomes INVISIBLE and keeps its space, while preProgressView becomes GONE.
        binding.confirm.visibility = View.INVISIBLE
        binding.progressBar.visibility = View.VISIBLE
        binding.progressText.visibility = View.VISIBLE
        binding.preProgressView.visibility = View.GONE
        binding.progressBar.progress = 0
    }

    @SuppressLint("StringFormatMatches") //StringFormatMatches用来关闭格式化警告
    fun setProgress(progress: Int) {
        logDebug(
            "setProgress",
            String.format(
                context.resources.getString(R.string.update_progress),
                progress
            )
        )
        // With progress 40, the bar is set to 40 and the label is update_progress formatted with
        // 40.
        binding.progressText.text = String.format(
            context.resources.getString(R.string.update_progress),
            progress
        )
        binding.progressBar.progress = progress
        logDebug("setProgress  getText", "" + binding.progressText.text.toString())
    }

    //暴露设置单击监听方法

    fun setConfirmListener(
        doit: () -> Unit
    ): app.popup.UpdateDialog {
        binding.confirm.onSingleClick(ConfirmClickHandler(doit))

        return this
    }

    class ConfirmClickHandler(val action: () -> Unit) : (View) -> Unit {
        override fun invoke(it: View) {
            action.invoke()

        }
    }

}
