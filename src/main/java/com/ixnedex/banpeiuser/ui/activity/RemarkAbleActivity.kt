/*
 * Lets the user type a remark and shows a live character count out of 100. The submit button
 * switches to the main colour once text exists. Submitting posts the text as a C.REMARK event and
 * closes the screen.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.text.Editable
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.sky.api.TextWatcherAdapter
import com.sky.base.BaseNoPActivity
import com.sky.utils.TextUtil
import kotlinx.android.synthetic.main.activity_remark.*

/**
 * 标题：备注
 */
class RemarkAbleActivity : BaseNoPActivity() {
	override fun getLayoutResId(): Int {
		return R.layout.activity_remark
	}

	override fun initialize() {
		super.initialize()
		initEvent()
	}

	private fun initEvent() {
		editContent.addTextChangedListener(object : TextWatcherAdapter() {
			override fun afterTextChanged(s: Editable?) {
				// At 100 characters or more, the toast repeats on every change; the counter reads,
				// for example, "42/100".
				if (s?.length!! >= 100) {
					showToast(R.string.toast_max_text)
				}
				tvNumber.text = s.length.toString() + "/" + 100

				tvSubmit.setBackgroundResource(if (s.isNotEmpty()) R.drawable.shape_rect_solid_main else R.drawable.shape_rect_solid_cc)
			}
		})

		tvSubmit.setOnClickListener {

			val s = TextUtil.getText(editContent)
			// When the check returns true, the click does nothing and the screen stays open.
			if (TextUtil.notNull(s, "请输入需要备注的信息"))
				return@setOnClickListener

			sendEvent(C.REMARK, s)
			finish()
		}

	}
}
