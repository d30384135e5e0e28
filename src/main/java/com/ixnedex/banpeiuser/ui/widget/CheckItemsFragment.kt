/*
 * Shows a non-cancellable dialog listing the extra charges for an order (worker count, the first
 * package's item count and a combined total) and sends the user's accept or refuse choice to the
 * server. setArguments must be called before the view is created, because initData reads
 * packages[0] and throws if the list is null or empty. A click stores status, then a UseCase
 * request calls ConfirmPackage and reports the outcome through successOnClick. Every dismissal,
 * including the close icon, reaches onDismiss and runs the dismiss callback.
 */
package com.ixnedex.banpeiuser.ui.widget

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import kotlinx.android.synthetic.main.fragment_dialog.*

class CheckItemsFragment : DialogFragment(), View.OnClickListener {

    private var orderNo: String? = null
    private var packages: List<ServiceEntity>? = null
    private var workerNum = 0
    private var workerTotal = 0
    // 1 means refused and 0 means accepted; the value is sent unchanged to ConfirmPackage.
    private var status = 0
    var successOnClick: ((success: Boolean) -> Unit)? = null

    fun setArguments(orderNo: String, packages: List<ServiceEntity>, workerNum: Int, workerMoney: Int) {
        this.orderNo = orderNo
        this.packages = packages
        this.workerNum = workerNum
        this.workerTotal = workerMoney
    }

    var dismiss: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With cancelling turned off, the back key and outside touches do nothing, so only the
        // close icon or a successful request closes the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        setCancelable(false)
        return inflater!!.inflate(R.layout.fragment_dialog, container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()
    }

    private fun initData() {
        //算出钢琴总价
        val gangqinCount = packages!![0].count
        // The first package's count times its unit price, plus the worker total; for example 2
        // items at 300 plus 100 gives 700.
        val gangqinTotal = gangqinCount * packages!![0].price + workerTotal
        changeText("人工数量 ${workerNum} 人\n钢琴/超200斤大件物品 ${gangqinCount} 件\n实际加收费用 $gangqinTotal 元")

        imageClose.setOnClickListener { dismiss() }
        tvRefuse.setOnClickListener(this)
        tvSure.setOnClickListener(this)
    }

    private fun changeText(text: String) {
        val builder = SpannableStringBuilder(text)
        // Each red span starts just after a marker character and ends at the unit character after
        // the number. lastIndexOf picks the unit because the same character also appears earlier
        // in the label. Rewording the text shifts these indexes.
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.red)), text.indexOf("量") + 1, text.lastIndexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.red)), text.indexOf("品") + 1, text.lastIndexOf("件"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.red)), text.indexOf("用") + 1, text.indexOf("元"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvContent?.text = builder
    }

    override fun onStart() {
        super.onStart()
        // Sets the width to five sixths of the screen and keeps the current height; on a 1080 px
        // screen that is 900 px.
        dialog.window!!.setLayout(ScreenUtils.getWidthPX(activity) / 6 * 5, dialog.window!!.attributes.height)
    }

    // A click on any other view id keeps the previous status and still sends the request.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvRefuse -> {
                status = 1
            }
            R.id.tvSure -> {
                status = 0
            }
        }
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> = HttpUtils.getInstance().ConfirmPackage(orderNo, status)
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onSuccess(data: ObjectEntity<*>) {
                SkyApp.getInstance().showToast(data.msg)
                successOnClick?.invoke(true)
                dismiss()
            }

            // On failure the dialog stays open, so the user can try again.
            override fun onFail(error: ErrorMes) {
                SkyApp.getInstance().showToast(error.message)
                successOnClick?.invoke(false)
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismiss?.invoke()
    }
}
