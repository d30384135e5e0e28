/*
 * Shows the advertising screen. It asks its presenter for an advert when it starts, and it goes to
 * the main screen when the skip control is tapped. The presenter can write the skip control's text
 * through setTVAuthcode.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.View

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IAdverV
import com.ixnedex.banpeiuser.ui.presenter.AdverP
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.base.BasePActivity
import kotlinx.android.synthetic.main.activity_advertising.*

class AdvertisingActivity : BasePActivity<AdverP>(), IAdverV {


    override fun setNextActivity() {
        ActJump.toMain(this)
        // finish removes this screen, so pressing back from the main screen does not return here.
        finish()
    }

    override fun creatPresenter(): AdverP {
        return AdverP(this)
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        presenter.getAdver()
        start_skip_count_down.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setNextActivity()
            }
        })
    }

    override fun setTVAuthcode(text: String) {
        start_skip_count_down.text = text
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_advertising
    }
}
