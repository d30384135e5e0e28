/*
 * Shows a confirmation dialog with the worker count and an extra fee, then sends ConfirmPackage
 * with orderNo and a confirm or refuse status. It follows the same flow as
 * CheckPersonAndServiceFragment: setArguments, then onCreateView, then onViewCreated, which calls
 * initData. This dialog has no null guard and does not read packages. It is 5/6 of the screen
 * wide, and on success it also shows the server's message as a toast.
 */
package com.ixnedex.banpeiuser.ui.widget

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.SkyApp
import com.sky.api.OnRequestCallback
import com.sky.utils.ScreenUtils

import io.reactivex.Observable

class CheckPersonFragment : DialogFragment(), View.OnClickListener {

    private var orderNo: String? = null
    private var packages: List<ServiceEntity>? = null
    private var workerNum = 0
    private var workerTotal = 0
    /**
     * 1 after the confirm button, 0 after the refuse button; sent with orderNo on each click.
     */
    private var status=0

    fun setArguments(orderNo: String, packages: List<ServiceEntity>, workerNum: Int, workerMoney: Int) {
        this.orderNo = orderNo
        this.packages = packages
        this.workerNum = workerNum
        this.workerTotal = workerMoney
    }

    var successOnClick: ((isSuccess: Boolean) -> Unit)? = null
    var dismiss: (() -> Unit)? = null

    /**
     * setArguments is not checked here, so numbers that were never set show as 0.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        getDialog().setCanceledOnTouchOutside(false)
        setCancelable(false)
        return inflater!!.inflate(R.layout.fragment_check_person_dialog, container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {

        // 人数
        val tvContent = getView()!!.findViewById(R.id.tvContent) as TextView?
        if (tvContent != null) {
            // For workerNum 3, the text is " 3 人".
            tvContent.text = " " + workerNum + " 人"
        }

        // 增加的费用
        val moreMoney = workerTotal
        // workerTotal is shown as the extra charge; for 150, the text is "实际加收费用 150 元".
        changeText("实际加收费用 " + moreMoney + " 元")

        (getView()!!.findViewById(R.id.imageClose) as ImageView).setOnClickListener { dismiss() }
        (getView()!!.findViewById(R.id.tvRefuse) as Button).setOnClickListener(this)
        (getView()!!.findViewById(R.id.tvSure) as Button).setOnClickListener(this)
    }

    private fun changeText(text: String) {
        val builder = SpannableStringBuilder(text)
        // In "实际加收费用 150 元", 用 is at index 5 and the last 元 is at index 11, so [6,11) turns " 150
        // " red.
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.red)), text.indexOf("用") + 1, text.lastIndexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tvMoreMoney = view!!.findViewById(R.id.tvMoreMoney) as TextView?
        if (tvMoreMoney != null) {
            tvMoreMoney.text = builder
        }
    }

    override fun onStart() {
        super.onStart()
        // Integer division runs first: a width of 1080 gives 1080 / 6 * 5 = 900.
        getDialog().getWindow()!!.setLayout(ScreenUtils.getWidthPX(activity) / 6 * 5, getDialog().getWindow()!!.attributes.height)
    }

    override fun onClick(v: View) {
        when (v.id){
            R.id.tvSure->status=1
            R.id.tvRefuse->status=0
        }
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> {
                return HttpUtils.getInstance().ConfirmPackage(orderNo, status)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onFail(error: ErrorMes) {
                SkyApp.getInstance().showToast(error.message)
                successOnClick?.invoke(false)
            }
            override fun onSuccess(data: ObjectEntity<*>) {
                // Unlike the service variant, success also shows the server's msg.
                SkyApp.getInstance().showToast(data.msg)
                successOnClick?.invoke(true)
                // The qualified name reaches the fragment from inside the anonymous callback
                // object.
                this@CheckPersonFragment.dismiss()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The dismiss property is called after the base class has handled the closing dialog.
        dismiss?.invoke()
    }
}
