/*
 * Displays a single invoice record. setInvoice, from IInvoiceHistoryV, fills the screen from an
 * InvoiceHistoryEntity: category picks the electronic layout (email) or the paper layout (mailing
 * details), status picks the status text, and the order list sets the trip count and date range.
 * It stores entity.orderNo in orderNos, and the relative_orders click passes that list to the
 * order history screen, so a click before setInvoice runs passes null. setTvPrice1 then colours
 * the amount inside the price line.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IInvoiceHistoryV
import com.ixnedex.banpeiuser.model.InvoiceHistoryEntity
import com.ixnedex.banpeiuser.ui.presenter.InvoiceHistoryP
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.base.BasePActivity
import com.sky.model.Extra
import com.sky.utils.TextUtil
import kotlinx.android.synthetic.main.activity_invoicehistory.*

class InvoiceHistoryActivity : BasePActivity<InvoiceHistoryP>(), IInvoiceHistoryV {
    private var orderNos:List<String>? =null

    override fun creatPresenter(): InvoiceHistoryP {
        return InvoiceHistoryP(this)
    }

    // Besides the title setup, wires the orders row to open the order history screen, and the
    // hotline text to start a call through ActJump.makeCall.
    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        relative_orders.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                ActJump.toOrderHistoryList(this@InvoiceHistoryActivity,Extra(orderNos))

            }

        })
        invoicehistory_hot_onlie_tv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                ActJump.makeCall(this@InvoiceHistoryActivity)
            }

        })
    }

    override fun setInvoice(entity: InvoiceHistoryEntity) {
        // Only category 2 is treated as electronic; any other value falls into the paper branch.
        if(entity.category ==2){//电子
            tvEmail.visibility = View.VISIBLE
            layoutPaper1.visibility = View.GONE
            tvEmail.text = "电子邮箱：${entity.email}"
            // Only status 1 shows as pending; any other value shows as issued.
            if(entity.status == 1){//1待开票 2已开票
                tvStatus.text = "电子发票待开票"
            }else {
                tvStatus.text = "电子发票已开票"
            }
        }else{//纸质
            tvEmail.visibility = View.GONE
            layoutPaper1.visibility = View.VISIBLE
            tvAddress.text = "邮寄地址：${entity.userAddress}"
            tvUserName.text = "收件人：${entity.userName}"
            tvPhone.text = "联系电话：${entity.userTel}"
            if(entity.status == 1){//1待开票 2已开票
                tvStatus.text = "纸质发票待开票"
            }else {
                tvStatus.text = "纸质发票已开票"
            }
        }
        tvName.text = "发票抬头：${entity.title}"
        // A null or empty tax code shows the personal-invoice text instead of a number.
        if(entity.taxCode.isNullOrEmpty()){
            tvNumber.text = "税       号：个人发票无税号"
        }else{
            tvNumber.text = "税       号：${entity.taxCode}"

        }
        tvContent.text = "发票内容：${entity.content}"
        tvPrice.text = "发票金额：${entity.amount}元"
        // This call must come after tvPrice.text is set, because it reads that text back.
        setTvPrice1()

        orderNos = entity.orderNo
        // orderNos is already assigned before this check, so a null list still leaves the field
        // null and aborts the rest of the setup with an exception.
        if(orderNos == null){
            throw  NullPointerException()
        }
        // One order shows its single date. Several orders show the first and last entries of
        // orderDate, e.g. ["a","b","c"] gives "a至c".
        if (orderNos!!.size == 1){
            tvXingcheng.text = "1张发票，含1个行程"
            if(entity.orderDate == null){
                throw  NullPointerException()
            }
            tvDate.text = entity.orderDate!![0]

        }else{
            tvXingcheng.text = "1张发票，含${orderNos?.size}个行程"
            tvDate.text = "${entity.orderDate!![0]}至${entity.orderDate!![entity.orderDate!!.size-1]}"
        }

    }
    // Colours the amount inside the price line. For the text "发票金额：12.5元", the first "元" is at
    // index 9, so the span covers indices 5 to 9, which is "12.5". Index 5 is just past the
    // five-character label that setInvoice writes. If the text has no "元", it is left unstyled.
    private fun setTvPrice1(){
        val text = TextUtil.getText(tvPrice)
        val indexOf = text.indexOf("元")
        if (indexOf == -1) return
        val spanText = SpannableString(text)
        spanText.setSpan(
                ForegroundColorSpan(
                        resources.getColor(R.color.tv_text_remarks_1)
                ),
                5,
                indexOf,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvPrice.text = spanText
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_invoicehistory
    }
}
