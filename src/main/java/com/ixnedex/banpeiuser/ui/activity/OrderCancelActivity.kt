/*
 * Lets the user tick cancellation reasons in a checkbox list, type extra text, and ask the
 * presenter to cancel the order with that text. The presenter supplies the reasons through
 * setCancelList. Tapping a row flips that entity's isCheck flag and redraws, so each CheckBox
 * shows the entity's flag rather than its own tapped state. A text watcher keeps a character
 * counter measured against a limit of 60.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.text.Editable
import android.widget.CheckBox
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.ICancelV
import com.ixnedex.banpeiuser.model.params.CancelEntity
import com.ixnedex.banpeiuser.ui.presenter.CancleP
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.TextWatcherAdapter
import com.sky.base.BasePActivity
import com.sky.utils.TextUtil
import com.sky.widget.MyRecyclerView
import kotlinx.android.synthetic.main.activity_cancel.*

class OrderCancelActivity : BasePActivity<CancleP>(), ICancelV {

    // Null until initialize builds it, so a setCancelList call made before then is skipped by the
    // safe call.
    internal var adapter: RecyclerAdapter<CancelEntity>? = null

    override fun creatPresenter(): CancleP {
        return CancleP(this)
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen,R.id.toolbar,R.color.two_fragmen)
        tvNumber.text  = "0/60"
        adapter = object :RecyclerAdapter<CancelEntity>(R.layout.pop_check){
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                (holder.getView(R.id.tv_name) as CheckBox).text = datas[position].content;
                (holder.getView(R.id.tv_name) as CheckBox).isChecked = datas[position].isCheck
            }
        }
        (recycler as MyRecyclerView).setAdapter(adapter)
        adapter?.setOnItemClickListener(RecyclerAdapter.OnItemClickListener { _, position ->
            (adapter!!.datas[position]).isCheck = !(adapter!!.datas[position]).isCheck
            adapter?.notifyDataSetChanged()
        })
        editOther.addTextChangedListener(object :TextWatcherAdapter(){
            override fun afterTextChanged(s: Editable?) {
                // The toast fires on every edit once the length reaches 60. It does not shorten
                // the text, and the counter below still shows the real length, such as "60/60".
                if (s!!.length >= 60){
                    showToast(R.string.toast_max_text)
                }
                tvNumber.text  = s.length.toString()+"/60"
            }
        })
        tvCancel.setOnClickListener {
            // Only the free text from editOther goes into this call; the ticked entries stay in
            // adapter.datas.
            presenter.cancelOrder(TextUtil.getText(editOther))
        }
        tvNotCancel.setOnClickListener { finish() }
    }

    override fun setCancelList(list : List<CancelEntity>) {
        // Replaces the whole list, so any earlier ticks are lost with the old entities.
        adapter?.datas = list
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_cancel
    }
}
