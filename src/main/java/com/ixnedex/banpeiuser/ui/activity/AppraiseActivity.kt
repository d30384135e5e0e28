/*
 * Declares the appraise screen as a BasePActivity on AppraiseP that implements IAppraiseV, whose
 * callbacks take a price text, a DriverEntity and a list of CancelEntity evaluation options.
 * getLayoutResId is the only override that returns a value, namely the activity_appraise layout;
 * each other override, creatPresenter and initialize included, throws NotImplementedError when
 * called.
 */
package com.ixnedex.banpeiuser.ui.activity

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IAppraiseV
import com.ixnedex.banpeiuser.model.DriverEntity
import com.ixnedex.banpeiuser.model.params.CancelEntity
import com.ixnedex.banpeiuser.ui.presenter.AppraiseP
import com.sky.base.BasePActivity

class AppraiseActivity : BasePActivity<AppraiseP>(),IAppraiseV {
    override fun setPrice(text: String) {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun initialize() {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun getLayoutResId(): Int =R.layout.activity_appraise

    override fun setDriver(entity: DriverEntity) {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun setEvaluateList(list: List<CancelEntity>) {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun creatPresenter(): AppraiseP {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }
}
