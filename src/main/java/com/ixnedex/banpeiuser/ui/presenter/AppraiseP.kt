/*
 * Presenter bound to an IAppraiseV view that declares the loadData, evaluation-list and evaluate
 * entry points required by IAppraiseP.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.ixnedex.banpeiuser.api.presenter.IAppraiseP
import com.ixnedex.banpeiuser.api.view.IAppraiseV
import com.sky.base.BasePresenter

/**
 * @description: 评价P
 */
class AppraiseP(context: Context) : BasePresenter<IAppraiseV>(context), IAppraiseP {
    override fun loadData() {
        TODO("not implemented")
    }

    override fun getEvaluateList() {
        TODO("not implemented")
    }

    override fun evaluate(score: Float, text: String) {
        TODO("not implemented")
    }

}
