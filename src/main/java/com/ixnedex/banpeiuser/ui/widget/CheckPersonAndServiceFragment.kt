/*
 * Shows a confirmation dialog for worker count and total pay and, when the first service package
 * has a positive price, that package's count and total as well. The caller passes data through
 * setArguments before showing the dialog. onCreateView then builds the layout, and onViewCreated
 * fills it through initData. Each of the two action buttons sets status to 1 or 0 and sends
 * ConfirmPackage with orderNo and status. On success, successOnClick gets true and the dialog
 * closes; on failure, a toast shows, successOnClick gets false and the dialog stays open. When the
 * shown dialog closes, onDismiss forwards to the dismiss callback.
 */
package com.ixnedex.banpeiuser.ui.widget

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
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

class CheckPersonAndServiceFragment() : DialogFragment(), View.OnClickListener {
    /**
     * Only the first element is ever read; null means setArguments has not run.
     */
    private var packages: List<ServiceEntity>? = null
    private var orderNo: String? = null
    private var workerNum = 0
    /**
     * Filled from the workerMoney argument and shown as the amount in brackets after the worker
     * count.
     */
    private var workerTotal = 0
    /**
     * Sent to the server with orderNo: 1 after the confirm button, 0 after the refuse button.
     */
    private var status = 0
    /**
     * Gets true after the request succeeds and false after it fails, before any dismissal.
     */
    var successOnClick: ((isSuccess: Boolean) -> Unit)? = null
    /**
     * Called from onDismiss, after the base class has handled the closing dialog.
     */
    var dismiss: (() -> Unit)? = null

    /**
     * Must be called before the dialog is shown; a dialog the system makes again without it closes.
     */
    fun setArguments(orderNo: String, packages: List<ServiceEntity>, workerNum: Int, workerMoney: Int) {
        this.orderNo = orderNo
        this.packages = packages
        this.workerNum = workerNum
        this.workerTotal = workerMoney
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Turning off showsDialog and returning null stops the fragment from building dialog
        // content before it removes itself.
        if (packages == null) {
            showsDialog = false
            dismiss()
            return null
        }
        // The title feature must be requested before the dialog's content is set, which happens
        // after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        getDialog().setCanceledOnTouchOutside(false)
        // With cancel and outside touch both off, the dialog closes only through the close icon or
        // a successful request.
        setCancelable(false)
        return inflater!!.inflate(R.layout.fragment_check_person_and_service_dialog, container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
        // For workerNum 3 and workerTotal 150, the text is "3人(150元)".
        setPeople(workerNum.toString() + "人(" + workerTotal + "元)")
        // An empty list, or a first package with a price of zero or less, hides the service row
        // and shows the people-only notice.
        if (packages!!.size > 0) {
            if (packages!![0].price > 0) {
                val ll = view!!.findViewById(R.id.service_layout) as LinearLayout
                ll.setVisibility(View.VISIBLE)
                // For count 2 and price 40, the text is "2件(80元)", computed with Int
                // multiplication.
                setService(packages?.get(0)?.name!!, packages?.get(0)?.count.toString() + "件(" + (packages?.get(0)?.count!! * packages?.get(0)?.price!!) + "元)")
                val tipNotice = view!!.findViewById(R.id.tip_notice) as TextView
                tipNotice.setText("请核对人工及" + packages!![0].name + "与实际数量是否一致")
            } else {
                val ll = view!!.findViewById(R.id.service_layout) as LinearLayout
                ll.setVisibility(View.GONE)
                val tipNotice = view!!.findViewById(R.id.tip_notice) as TextView
                tipNotice.setText("请核对人工数量与实际数量是否一致")
            }
        } else {
            val ll = view!!.findViewById(R.id.service_layout) as LinearLayout
            ll.setVisibility(View.GONE)
            val tipNotice = view!!.findViewById(R.id.tip_notice) as TextView
            tipNotice.setText("请核对人工数量与实际数量是否一致")
        }
        (getView()!!.findViewById(R.id.imageClose) as ImageView).setOnClickListener { dismiss() }
        (getView()!!.findViewById(R.id.tvRefuse) as Button).setOnClickListener(this)
        (getView()!!.findViewById(R.id.tvSure) as Button).setOnClickListener(this)
    }

    private fun setPeople(peopleNumberAndAllMoney: String) {
        val builder = SpannableStringBuilder(peopleNumberAndAllMoney)
        // In "3人(150元)", indexOf("人") is 1, so the count [0,1) is 30dp, 人 at [1,2) is 15dp, and
        // both are orange; the bracketed total keeps the TextView's own style.
        builder.setSpan(AbsoluteSizeSpan(30, true), 0, peopleNumberAndAllMoney.indexOf("人"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(15, true), peopleNumberAndAllMoney.indexOf("人"), peopleNumberAndAllMoney.indexOf("人") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_orange)), 0, peopleNumberAndAllMoney.indexOf("人") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val people = view!!.findViewById(R.id.people_number_and_allmoney) as TextView
        people.text = builder
    }

    /**
     * Uses the same span layout as setPeople, with 件 as the marker; the text built in initData
     * always contains it.
     */
    private fun setService(serviceName: String, peopleNumberAndAllMoney: String) {
        val service = view!!.findViewById(R.id.service_name) as TextView
        service.setText(serviceName)
        val builder = SpannableStringBuilder(peopleNumberAndAllMoney)
        builder.setSpan(AbsoluteSizeSpan(30, true), 0, peopleNumberAndAllMoney.indexOf("件"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(15, true), peopleNumberAndAllMoney.indexOf("件"), peopleNumberAndAllMoney.indexOf("件") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_orange)), 0, peopleNumberAndAllMoney.indexOf("件") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val number_and_money = view!!.findViewById(R.id.service_number_and_allmoney) as TextView
        number_and_money.text = builder
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so its width can be set to the full screen width here
        // while its current height is kept.
        getDialog().getWindow()!!.setLayout(ScreenUtils.getWidthPX(activity), getDialog().getWindow()!!.attributes.height)
    }

    /**
     * Only tvSure and tvRefuse use this listener, so status is always set before the request is
     * built.
     */
    override fun onClick(v: View) {
        val id = v.id
        when(id){
            R.id.tvSure -> {
                status = 1
            }
            R.id.tvRefuse -> {
                status = 0
            }
        }
        // A new UseCase is created on every click, so repeated taps each send their own request.
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> {
                return HttpUtils.getInstance().ConfirmPackage(orderNo, status)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            // The dialog stays open, so the user can tap again to retry.
            override fun onFail(error: ErrorMes) {
                SkyApp.getInstance().showToast(error.message)
                successOnClick?.invoke(false)
            }
            override fun onSuccess(data: ObjectEntity<*>) {
                successOnClick?.invoke(true)
                // The qualified name reaches the fragment from inside the anonymous callback
                // object.
                this@CheckPersonAndServiceFragment.dismiss()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismiss?.invoke()
    }

}
