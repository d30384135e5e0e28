/*
 * Shows one order's details, which the presenter pushes in through the IOrderV setters: number,
 * status, time, car type, money, start, end and two lists. The billing list binds single-entry
 * maps of label to value, with striped rows and an emphasised last row. The time list marks only
 * its first entry with the selected icon. Both adapters are lateinit and are built in initialize,
 * which must run before the presenter calls setOrderAccount or setOrderTimeList. The path link is
 * shown only by showOrderPath, and the right-hand link opens a web page at the presenter's
 * "valuation" value.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.View
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IOrderV
import com.ixnedex.banpeiuser.model.OrderTimeEntity
import com.ixnedex.banpeiuser.ui.presenter.OrderP
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.BasePActivity
import kotlinx.android.synthetic.main.activity_orderdetail.*
import kotlinx.android.synthetic.main.pop_item.view.*

class OrderDetailActivity : BasePActivity<OrderP>(), IOrderV {

    // Each map is read as one label and value pair; see the binding in createBillingDetailsList.
    private lateinit var adapter: RecyclerAdapter<HashMap<String,String>>

    private lateinit var adapterTime: RecyclerAdapter<OrderTimeEntity>

    override fun getLayoutResId(): Int {
        return R.layout.activity_orderdetail
    }

    override fun creatPresenter(): OrderP {
        return OrderP(this)
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen,R.id.toolbar,R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)

        createBillingDetailsList()
        creatTimeList()

        tvPath.setOnClickListener { _ -> presenter.toOrderPath() }
        tvRight.setOnClickListener {
            // Read with "" as the default, so only a null result reaches the toast branch.
            val title = presenter.getObject("valuation","")
            if (title != null) {
                ActJump.toWebActivity(this,getString(R.string.lable_right), title as String)
            }else{
                showToast("计价服务内容为空")
            }
        }
    }

    /*
        列表详情数据集
     */
    private fun createBillingDetailsList() {
        adapter = object :RecyclerAdapter<HashMap<String,String>>(R.layout.pop_item){
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                // Rows 0, 2 and 4 get color_tab and rows 1, 3 and 5 get colorBackColor, which
                // gives alternating stripes.
                if (position %2 == 0){
                    holder.itemView.layout.setBackgroundResource(R.color.color_tab)
                }else{
                    holder.itemView.layout.setBackgroundResource(R.color.colorBackColor)
                }
                // Only the last row gets 15sp fake-bold text; with 5 items, that is index 4.
                if (position == datas.size -1 ){
                    holder.itemView.tv01.textSize = 15F
                    holder.itemView.tv02.textSize = 15F
                    holder.itemView.tv01.paint.isFakeBoldText = true
                    holder.itemView.tv02.paint.isFakeBoldText = true
                }
               // map is used only for its side effect; if a map holds several keys, the last key
               // iterated wins.
               datas[position].keys.map{
                   holder.itemView.tv01.text = it
                   holder.itemView.tv02.text = datas[position][it]
               }
                // This checks the second-to-last row (index 3 of 5). It compares the label just
                // bound above against a fixed string, so it must run after the key loop.
                if (position == datas.size - 2){
                    val title = holder.itemView.tv01.text.toString()
                    if (title.trim() == "优惠券")
                        holder.itemView.tv02.setTextColor(holder.itemView.resources.getColor(R.color.red))
                }
            }
        }
        recycler.setAdapter(adapter)
    }

    /*
        关注时间段的时间集合
     */
    private fun creatTimeList(){
        adapterTime = object :RecyclerAdapter<OrderTimeEntity>(R.layout.adapter_timelist){
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                // Only position 0 gets ic_time_sel, so the list's first entry is the one marked as
                // selected.
                when(position){
                    0 -> {
                        holder.setImage(R.id.img_sel,R.mipmap.ic_time_sel)}
                    else ->{ holder.setImage(R.id.img_sel,R.mipmap.ic_time_nor)
                    }
                }
                holder.setText(R.id.tv_time,datas[position].time)
                holder.setText(R.id.tv_text,datas[position].timename)
            }
        }

        recyclerTime.setAdapter(adapterTime)

    }

    override fun setOrderNO(text: String) {
        tvOrderNO.text = text
    }

    override fun setOrderStatusText(text: String) {
        tvOrderStatus.text = text
    }

    override fun setOrderRemark(text: String?) {
        tvOrderRemark.text = text
    }

    override fun setOrderTime(time: String) {
        tvOrderTime.text = time
    }

    override fun setCarType(type: String) {
        tvCarType.text = type
    }

    override fun setOrderMoneyText(text: String) {
        tvOrderText.text = text
    }

    override fun setOrderMoney(money: String) {
        tvOrderMoney.text = money
    }

    override fun showLayoutReal(vis: Int) {
        layoutReal.visibility = vis
    }

    override fun setOrderRealMoney(money: String, discount: String) {
        tvOrderMoneyReal.text = money
        // An empty discount hides layoutDiscount. A non-empty one only sets the text and leaves
        // visibility as it is.
        if (discount.isNotEmpty()){
            tvOrderDiscount.text = discount
        }else{
            layoutDiscount.visibility = View.GONE
        }

    }

    override fun setStart(start: String) {
        tvOrderStart.text = start
    }

    override fun setEnd(end: String) {
        tvOrderEnd.text = end
    }

    override fun setOrderAccount(serviceItemList: List<HashMap<String, String>>) {
        // Order matters here, because the binding styles the last and second-to-last entries
        // specially.
        adapter.datas = serviceItemList
    }

    override fun setOrderTimeList(list: List<OrderTimeEntity>) {
        adapterTime.datas = list
    }

    override fun showOrderPath() {
        // Nothing in this class hides the link again; its starting visibility comes from the
        // layout.
        tvPath.visibility = View.VISIBLE
    }
}
