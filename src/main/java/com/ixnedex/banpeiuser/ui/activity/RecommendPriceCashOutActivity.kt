/*
 * Shows the user's recommendation reward balance and the list of referred users, and lets them
 * withdraw, open the withdrawal details or open a share popup. getInfo fetches the data on load
 * and again on every resume. It stores the result in arrayEndorser and restyles the withdraw
 * button from totalBalance. The withdraw button reads arrayEndorser to choose between toWithDraw
 * and the bind-account screen, so it depends on a finished getInfo. The share popup dims the
 * window through backgroundAlpha and restores it on dismiss.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belsara.http.UseCase
import com.belsara.model.BaseEntity
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.ArrayEndorser
import com.ixnedex.banpeiuser.model.UserCorrelation
import com.ixnedex.banpeiuser.ui.widget.SharePop
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.utils.ToastUtils
import com.sky.widget.MyRecyclerView
import io.reactivex.Observable

class RecommendPriceCashOutActivity : BaseNoPActivity() {

    /**
     * Created once by creatAdapter; getInfo fills it whenever the response carries a non-null
     * userList.
     */
    internal var adapter: RecyclerAdapter<UserCorrelation>? = null
    private var sharePop: SharePop? = null
    /**
     * Latest getInfo result, replaced on each successful response and read by the withdraw button
     * for isBindWithdrawAccount and userId.
     */
    internal var arrayEndorser: ArrayEndorser<UserCorrelation>? = null

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        creatAdapter()

        findViewById<TextView>(R.id.withdraw_detail).setOnClickListener {
            ActJump.toCashOutDetail(this)
        }
        findViewById<TextView>(R.id.all_withdraw_btn).setOnClickListener {
            // Before the first getInfo response arrives, arrayEndorser is null and the tap does nothing.
            val endorser = arrayEndorser ?: return@setOnClickListener
            // Only an explicit true withdraws; false or null sends the user to bind an account
            // first, passing userId.
            if (endorser.isBindWithdrawAccount == true) {
                toWithDraw()
            } else {
                ActJump.toBindWithDrawAccount(this,endorser.userId)
            }
        }
        findViewById<TextView>(R.id.to_invit_friend).setOnClickListener {
            showSharePopupWindow(findViewById<TextView>(R.id.to_invit_friend))
        }
    }

    override fun loadData() {
        getInfo()
    }
    /**
     * Fetches again on every resume, not only in loadData, so the balance, button state and list
     * are rebuilt each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        getInfo()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_recommend_price_cash_out
    }

    fun creatAdapter() {
        adapter = object : RecyclerAdapter<UserCorrelation>(R.layout.adapter_recommend_price_cash_out) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val itemData = getDatas()[position]
                // The !! throws if a null entry reaches here. Both money fields show
                // finishedOrderCount, one as e.g. "3元" and the other as "+3元".
                holder.setText(R.id.user_name, itemData!!.name)
                holder.setText(R.id.add_money_text_long, itemData!!.finishedOrderCount.toString() + "元")
                holder.setText(R.id.add_money_text_short, "+" + itemData!!.finishedOrderCount + "元")
            }
        }

        (findViewById<MyRecyclerView>(R.id.recommend_recycler)).setAdapter(adapter)
    }

    private fun getInfo() {
        object : UseCase<ObjectEntity<ArrayEndorser<UserCorrelation>>>() {
            override fun buildObservable(): Observable<ObjectEntity<ArrayEndorser<UserCorrelation>>> {
                return HttpUtils.getInstance().GetEndorseUserInfo()
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayEndorser<UserCorrelation>>> {
            override fun onSuccess(data: ObjectEntity<ArrayEndorser<UserCorrelation>>?) {
                // A null body is ignored, leaving the previous arrayEndorser and views untouched.
                if (data == null) {
                    return
                }
                this@RecommendPriceCashOutActivity.arrayEndorser = data.result
                // Only exactly 0.0 gets the gray, unclickable style; any other value, including a
                // negative one, takes the red branch below.
                if (data.result.totalBalance == 0.0){
                    findViewById<TextView>(R.id.all_withdraw_btn).setBackground(getDrawable(R.drawable.shape_rect_backgroud_gray_line_gray_corner5))
                    findViewById<TextView>(R.id.all_withdraw_btn).setTextColor(resources.getColor(R.color.color_99))
                    findViewById<TextView>(R.id.all_withdraw_btn).setClickable(false)
                }else{
                    findViewById<TextView>(R.id.all_withdraw_btn).setBackground(getDrawable(R.drawable.shape_rect_backgroud_red_line_red_corner5))
                    findViewById<TextView>(R.id.all_withdraw_btn).setTextColor(resources.getColor(R.color.text_red_new))

                        // A balance above 0 but not above 100 keeps the red styling, shows
                        // a toast and makes the button unclickable.
                        if (data.result.totalBalance > 100){
                            // A balance of 150.0 reaches here; 100.0 does not, because the test is
                            // strictly greater.
                            findViewById<TextView>(R.id.all_withdraw_btn).setClickable(true)

                        }else{
                            // This toast repeats on every getInfo, so it shows again on each
                            // resume while the balance stays low.
                            findViewById<TextView>(R.id.all_withdraw_btn).setClickable(false)
                            ToastUtils.showShort(this@RecommendPriceCashOutActivity,"余额大于100时才能提现")
                        }
                }
                findViewById<TextView>(R.id.bonus_text).setText( data.result.totalBalance.toString())
                // Only null counts as no referrals; a non-null empty list still shows the
                // recycler, with no rows.
                if (data.result.userList == null) {
                    (findViewById<LinearLayout>(R.id.invit_friend_layout)).visibility = View.VISIBLE
                    (findViewById<MyRecyclerView>(R.id.recommend_recycler)).visibility = View.GONE
                } else {
                    (findViewById<LinearLayout>(R.id.invit_friend_layout)).visibility = View.GONE
                    (findViewById<MyRecyclerView>(R.id.recommend_recycler)).visibility = View.VISIBLE
                    adapter?.setDatas(data.result.userList)
                    adapter?.notifyDataSetChanged()
                }
            }

            // Failures are ignored; the screen keeps whatever the last success set.
            override fun onFail(error: ErrorMes) {

            }
        })
    }

    /**
     * Requests a withdrawal without arguments; the shown balance is not re-fetched here and
     * changes only on the next getInfo.
     */
    fun toWithDraw() {
        object : UseCase<BaseEntity>() {
            override fun buildObservable(): Observable<BaseEntity> {
                return HttpUtils.getInstance().GoWithDraw()
            }
        }.subscribe(object : OnRequestCallback<BaseEntity> {
            override fun onSuccess(data: BaseEntity?) {
                // A null body ends silently, with neither the success nor the failure toast.
                if (data == null) {
                    return
                }
                ToastUtils.showShort(this@RecommendPriceCashOutActivity,"提现成功，请等待到账")
            }

            override fun onFail(error: ErrorMes) {
                ToastUtils.showShort(this@RecommendPriceCashOutActivity,"提现失败")

            }
        })
    }
    /**
     * PopupWindow
     */
    private fun showSharePopupWindow(parent: View) {
        // Created on the first tap and reused on later taps.
        if (sharePop == null) {
            sharePop = SharePop(LayoutInflater.from(this).inflate(R.layout.pop_share, null))
        }

        backgroundAlpha(0.5f)
        sharePop?.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0)
        // Registered on every show; restoring alpha to 1 undoes the 0.5 dimming set just before
        // showing.
        sharePop?.setOnDismissListener {
            backgroundAlpha(1f)
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private fun backgroundAlpha(bgAlpha: Float) {
        // Reads the window attributes, changes alpha and assigns them back; the assignment is what
        // makes the window apply the change.
        val lp = window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        window.attributes = lp

    }
}
