/*
 * Collects the details of an invoice request and hands them to the presenter as an InvoiceParams.
 * Two independent choices steer the form: type (paper or electronic delivery) is set by the
 * layoutPaper and layoutElec clicks, and billType (personal or company) is set by the two check
 * boxes' change listeners. Both choices decide which views are visible and which fields
 * submitInvoice checks before sending. setPrice, part of IInvoiceV, shows a price string in
 * invoiceTvPrice.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.View

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IInvoiceV
import com.ixnedex.banpeiuser.main.utils.AnimCheckBox
import com.ixnedex.banpeiuser.model.params.InvoiceParams
import com.ixnedex.banpeiuser.ui.presenter.InvoiceP
import com.sky.base.BasePActivity
import com.sky.utils.RegexUtils
import com.sky.utils.TextUtil
import kotlinx.android.synthetic.main.activity_invoice.*

class InvoiceActivity : BasePActivity<InvoiceP>(), IInvoiceV, View.OnClickListener {
    // Read only by submitInvoice to choose which delivery fields to check and which category to
    // send; any value other than 1 or 2 skips both branches and leaves params.category unset.
    private var type: Int = 2 //1纸质 2电子
    // Starts at 2 to match the company box being checked in initialize; only the check boxes'
    // change listeners change it.
    private var billType:Int = 2 //1个人 2企业

    override fun creatPresenter(): InvoiceP {
        return InvoiceP(this)
    }

    // Sets the starting check box state and wires the two check boxes so that they exclude each
    // other.
    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        // The initial state has company checked and personal unchecked, which agrees with billType
        // = 2.
        invoice_type_person_check_box.setChecked(false, true)
        invoice_type_com_check_box.setChecked(true, true)
        // Only a change to checked acts here: it unchecks the other box, shows or hides the tax
        // number row and records billType. A change to unchecked does nothing, so billType keeps
        // the last box that was checked.
        invoice_type_person_check_box.setOnCheckedChangeListener(object : AnimCheckBox.OnCheckedChangeListener {
            override fun onChange(checkBox: AnimCheckBox, isChecked: Boolean) {
                if (isChecked) {
                    invoice_type_com_check_box.setChecked(false)
                    invoice_numbers.visibility = View.GONE
                    billType = 1
                }
            }
        })
        invoice_type_com_check_box.setOnCheckedChangeListener(object : AnimCheckBox.OnCheckedChangeListener {
            override fun onChange(checkBox: AnimCheckBox, isChecked: Boolean) {
                if (isChecked) {
                    invoice_type_person_check_box.setChecked(false)
                    invoice_numbers.visibility = View.VISIBLE
                    billType = 2
                }
            }
        })

        registerOnClick(*arrayOf(layoutElec, layoutPaper, tvSubmit,invoice_type_person_check_box,invoice_type_com_check_box))
    }

    override fun registerView(v: View) {
        v.setOnClickListener(this)
    }

    // The paper and electronic cases swap the highlighted style between tvPaper and tvElec, and
    // show only that form's fields.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutPaper -> {
                tvElec.setBackgroundResource(R.drawable.shape_line_rect_5)
                tvElec.setTextColor(resources.getColor(R.color.color_99))
                tvPaper.setBackgroundResource(R.drawable.shape_rect_backgroud_red_line_red_corner5)
                tvPaper.setTextColor(resources.getColor(R.color.tv_text_remarks_2))
                layoutEmail.gone()
                layoutPaper1.visible()
                type = 1
            }
            R.id.layoutElec -> {
                tvElec.setBackgroundResource(R.drawable.shape_rect_backgroud_red_line_red_corner5)
                tvElec.setTextColor(resources.getColor(R.color.tv_text_remarks_2))
                tvPaper.setBackgroundResource(R.drawable.shape_line_rect_5)
                tvPaper.setTextColor(resources.getColor(R.color.color_99))
                layoutEmail.visible()
                layoutPaper1.gone()
                type = 2
            }

            R.id.tvSubmit -> submitInvoice()
            // These cases repeat the listeners' visibility and unchecking work but leave billType
            // unchanged.
            R.id.invoice_type_person_check_box -> {//个人
                invoice_type_com_check_box.setChecked(false)
                invoice_numbers.visibility = View.GONE
            }
            R.id.invoice_type_com_check_box -> {//企业

                invoice_type_person_check_box.setChecked(false)
                invoice_numbers.visibility = View.VISIBLE
            }
        }
    }

    // These extensions are members of this class, so they are usable only inside it.
    fun View.gone() {
        this.visibility = View.GONE
    }

    fun View.visible() {
        this.visibility = View.VISIBLE
    }


    // TextUtil.notNull is used as a "stop if empty" check: a true result returns before anything
    // is sent, with the given message. For example, a company bill with a filled title and an
    // empty tax number stops at the tax check. A personal bill skips that check, but whatever is
    // in edNumber is still copied into taxCode.
    private fun submitInvoice() {
        val name = TextUtil.getText(edName)
        val number = TextUtil.getText(edNumber)
        val content = TextUtil.getText(edContent)
        if(billType ==2){
            if (TextUtil.notNull(name, "发票抬头不能为空")) return
            if (TextUtil.notNull(number, "税号不能为空")) return
        }else if(billType ==1){
            if (TextUtil.notNull(name, "发票抬头不能为空")) return
        }

        val params = InvoiceParams()

        params.title = name
        params.taxCode = number
        params.content = content
        // Electronic delivery needs an email that passes RegexUtils.isEmail. The category sent
        // mirrors type.
        if (type == 2) {
            val email = TextUtil.getText(edEmail)
            if (TextUtil.notNull(email, "邮箱不能为空")) return
            if (!RegexUtils.isEmail(email)) {
                showToast("邮箱格式不正确")
                return
            }
            params.email = email
            params.category = 2
        } else if (type == 1) {
            val address = TextUtil.getText(edAddress)
            if (TextUtil.notNull(address, "邮寄地址不能为空")) return
            val ry = TextUtil.getText(edUserName)
            if (TextUtil.notNull(ry, "联系人不能为空")) return
            val dh = TextUtil.getText(edPhone)
            if (TextUtil.notNull(dh, "联系电话不能为空")) return
            if (!RegexUtils.isPhone(dh)) {
                showToast("手机号格式不正确")
                return
            }
            params.userAddress = address
            params.userName = ry
            params.userTel = dh
            params.category = 1
        }

        presenter.submitInvoice(params)
    }

    // Shows the given string unchanged and switches its colour to R.color.yellow_black.
    override fun setPrice(price: String) {
        invoiceTvPrice.text = price
        invoiceTvPrice.setTextColor(resources.getColor(R.color.yellow_black))
    }



    override fun getLayoutResId(): Int {
        return R.layout.activity_invoice
    }
}
