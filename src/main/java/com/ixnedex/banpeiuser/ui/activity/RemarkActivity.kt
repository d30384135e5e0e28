/*
 * Lets the user edit a remark: the field is prefilled from the extras' text, a watcher keeps a
 * character counter and the submit button's background in step with the text, and submitting sends
 * the text as a C.REMARK event and closes the screen.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.text.Editable

import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CarFeatrueEntity
import com.sky.api.TextWatcherAdapter
import com.sky.base.BaseNoPActivity
import com.sky.model.Extra
import com.sky.utils.TextUtil
import kotlinx.android.synthetic.main.activity_remark.*

class RemarkActivity : BaseNoPActivity() {
    // Cast from the base activity's extras in initialize; only its text is read, and it is null
    // when there are no extras.
    var extra: Extra<CarFeatrueEntity>? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_remark
    }

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils (R.color.two_fragmen,R.id.toolbar,R.color.two_fragmen);
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        extra = extras as Extra<CarFeatrueEntity>?
        val text = extra?.text
        editContent.setText(text)
        initEvent()
    }

    private fun initEvent() {
        editContent.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // At 100 or more characters a toast appears on every change, but this code does
                // not cap the length.
                if (s?.length!! >= 100) {
                    showToast(R.string.toast_max_text)
                }
                tvNumber.setText("${s.length}/100")
                tvSubmit.setBackgroundResource(if (s.length > 0) R.drawable.shape_rect_solid_main else R.drawable.shape_rect_solid_cc)
            }
        })
        tvSubmit.setOnClickListener {

            val remark = TextUtil.getText(editContent)
            // When TextUtil.notNull returns true, the click stops here and no event is sent.
            if (TextUtil.notNull(remark,"请输入需要备注的信息")){
                return@setOnClickListener
            }
            sendEvent(C.REMARK, remark)
            finish()
        }
    }
}
