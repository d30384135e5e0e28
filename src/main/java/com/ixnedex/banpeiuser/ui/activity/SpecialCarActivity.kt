/*
 * Lists special cars in a two-column staggered grid, with SpecicalP as presenter and
 * SpecialCarAdapter drawing each card.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.support.v7.widget.StaggeredGridLayoutManager

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.SpecialCarEntity
import com.ixnedex.banpeiuser.ui.presenter.SpecicalP
import com.sky.base.RecyclerPActivity

class SpecialCarActivity : RecyclerPActivity<SpecialCarEntity, SpecicalP>() {
    override fun creatPresenter(): SpecicalP {
        return SpecicalP(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_special
    }

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils (R.color.two_fragmen,R.id.toolbar,R.color.two_fragmen);
        baseTitle.setLeftButton(R.mipmap.left_arrow)
    }

    override fun creatAdapter() {
        // The staggered layout lets cards of different heights stack in two vertical columns
        // without lining up rows.
        recyclerLayout = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter = SpecialCarAdapter(R.layout.adapter_special)
    }
}
