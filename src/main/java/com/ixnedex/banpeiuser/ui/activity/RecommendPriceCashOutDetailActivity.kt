/*
 * Lists the user's past withdrawals of recommendation rewards in a recycler, or shows an
 * empty-state layout when there are none. creatAdapter runs from initialize and getCashOutDetail
 * from loadData. The response is written into adapter, so it must exist before the response
 * arrives. Nothing fetches again on resume.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.support.v7.widget.CardView
import android.view.View
import android.widget.RelativeLayout
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CashOutDetial
import com.ixnedex.banpeiuser.model.CashOutDetialItem
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.widget.MyRecyclerView
import io.reactivex.Observable

class RecommendPriceCashOutDetailActivity : BaseNoPActivity() {
    /**
     * Built by creatAdapter; while it is still null, the ?. calls skip the list update.
     */
    internal var adapter:RecyclerAdapter<CashOutDetialItem>? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_recommend_price_cash_out_detail
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        creatAdapter()
    }

    override fun loadData() {
        getCashOutDetail()
    }
    fun creatAdapter() {
        adapter = object : RecyclerAdapter<CashOutDetialItem>(R.layout.adapter_recommend_price_cash_out_detail) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val itemData = datas[position]
                // Every row gets the same fixed title; only the time and the amount come from the
                // item, with the amount shown as e.g. "-20元".
                holder.setText(R.id.name_text, "推荐司机奖励")
                holder.setText(R.id.create_time_text, itemData!!.createTime)
                holder.setText(R.id.add_money_text_short,"-" + itemData!!.amount + "元")
            }
        }
        (findViewById<MyRecyclerView>(R.id.cash_out_detail_recycler)).setAdapter(adapter)
    }
    fun getCashOutDetail() {
        object : UseCase<ObjectEntity<CashOutDetial>>() {
            override fun buildObservable(): Observable<ObjectEntity<CashOutDetial>> {
                // A single request with the fixed arguments 1 and 1000; no further request
                // follows, whatever totalCount reports.
                return HttpUtils.getInstance().GoWithDrawDetail(1, 1000)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<CashOutDetial>> {
            override fun onSuccess(data: ObjectEntity<CashOutDetial>?) {
                if (data == null) {
                    return
                }
                // Only totalCount decides which layout shows; items are bound only when it is
                // nonzero.
                if (data.result.totalCount == 0){
                    findViewById<CardView>(R.id.recommend_recycler_layout).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.no_detail_layout).setVisibility(View.VISIBLE)
                }else{
                    findViewById<CardView>(R.id.recommend_recycler_layout).setVisibility(View.VISIBLE)
                    findViewById<RelativeLayout>(R.id.no_detail_layout).setVisibility(View.GONE)
                    adapter?.setDatas(data.result.items)
                    adapter?.notifyDataSetChanged()
                }
            }

            // Failures are ignored, leaving the views unchanged.
            override fun onFail(error: ErrorMes) {

            }

        })
    }
}
