/*
 * Shows one order's details on an Android screen. The OrderP presenter calls the IOrderV setters
 * to put each field into its view. initialize() builds the fee-detail adapter, and setOrderAccount
 * later fills it. setOrderTimeList only stores the order-flow steps. Each tap on tvRight reads
 * that stored list into a newly built bottom dialog. The map-per-row fee list and the
 * keyword-based timeline remarks are the parts with logic beyond plain text assignment.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IOrderV
import com.ixnedex.banpeiuser.model.OrderTimeEntity
import com.ixnedex.banpeiuser.ui.presenter.OrderP
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.BasePActivity
import com.sky.widget.MyRecyclerView
import com.sky.widget.ScrollingTextView
import kotlinx.android.synthetic.main.activity_orderdetail_new.*

class OrderDetailNewActivity : BasePActivity<OrderP>(),IOrderV{
    override fun getLayoutResId(): Int {
        return R.layout.activity_orderdetail_new
    }

    override fun creatPresenter(): OrderP {
        return OrderP(this)
    }

    override fun initialize() {
        setToolbarRightTitle("订单流程")
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        // This must run before any setOrderAccount call, because adapter is lateinit and touching
        // it earlier throws UninitializedPropertyAccessException.
        createBillingDetailsList()

        tvPath.setOnClickListener {
            presenter.toOrderPath()
        }
        // The dialog is rebuilt on every tap from whatever ordertimeList holds at that moment.
        tvRight.setOnClickListener {

            showTimeList()

        }
    }

    // Fee-detail rows. Each row is a map whose entry supplies the title and the value shown.
    private lateinit var adapter: RecyclerAdapter<HashMap<String,String>>


    private lateinit var adapterTime: RecyclerAdapter<OrderTimeEntity>
    // Starts as an empty list, so opening the dialog before setOrderTimeList has run shows no
    // steps.
    private var ordertimeList: List<OrderTimeEntity> = ArrayList()

    private fun createBillingDetailsList() {

        adapter = object : RecyclerAdapter<HashMap<String,String>>(R.layout.pop_item_new ){
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                var Holderkey = holder.getView<ScrollingTextView>(R.id.tvOrderTitle);
                var HolderValue = holder.getView<ScrollingTextView>(R.id.tvOrderContent);
                val itemView = holder.itemView
                // Every entry is written into the same two views. A row is meant to hold one
                // entry; with more, the last one the HashMap iterates is what stays visible.
                for (key in datas.get(position).keys) {
                    Holderkey.setText(key);
                    HolderValue.setText(datas.get(position).get(key));
                }
                // Only the second-to-last row is checked (with 5 rows, position 3). Its value
                // turns red only when the trimmed title equals "优惠券".
                if (position == getDatas().size-2) {
                    var title:String = Holderkey.getText().toString();
                    if (title.trim() == "优惠券") {
                        HolderValue.setTextColor(itemView.getResources().getColor(R.color.red));
                    }
                }
            }
        }
        val recyclerView = findViewById(R.id.recycler) as MyRecyclerView
        recyclerView.setAdapter(adapter);
    }


    //显示订单路线入口
    override fun showOrderPath() {
         tvPath.visibility=View.VISIBLE;
    }


    /*保存订单流程数据*/
    override fun setOrderTimeList(list: List<OrderTimeEntity>) {
        ordertimeList = list;
    }


    //显示订单流程
    fun showTimeList(){
        // Inflated with a null parent because the dialog, not a view group, hosts this layout.
        var dialogView: View = LayoutInflater.from(this).inflate(R.layout.activity_order_detail_time_list_dialog, null)
        var dialog: AlertDialog = AlertDialog.Builder(this, R.style.Bottom_Up_Dialog)
                .setView(dialogView)
                .show()
        // These calls run after show(), so they shape the window that is already displayed. It
        // sits at the bottom, spans the full width, is as tall as its content and keeps its size
        // when the keyboard opens.
        var window: Window = dialog.getWindow()
        window.setGravity(Gravity.BOTTOM)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.choice_time_animstyle)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialogView.findViewById<ImageView>(R.id.close_btn).setOnClickListener( {
            dialog.cancel()
        })

        val recyclerViewTime = dialogView!!.findViewById(R.id.recyclerTime) as RecyclerView;
        // A new adapter replaces adapterTime on every open, so no state carries over between
        // dialogs.
        adapterTime = object : RecyclerAdapter<OrderTimeEntity>(R.layout.adapter_timelist_new) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                // Connector lines: the first row hides line_down, the last row hides line_up, and
                // a single-item list hides both.
                if (position == 0) {
                    holder.getView<View>(R.id.line_down).setVisibility(View.GONE);
                }
                if (position == datas.size - 1) {
                    holder.getView<View>(R.id.line_up).setVisibility(View.GONE);
                }
                if (datas.size == 1) {
                    holder.getView<View>(R.id.line_up).setVisibility(View.GONE);
                    holder.getView<View>(R.id.line_down).setVisibility(View.GONE);
                }
                // The three keyword checks run in order, and each else branch rewrites tv_text
                // with the same timename, so tv_text always shows timename. The remark and its
                // colour come from the last check that matches. For example, a name containing
                // both "开始" and "运输" ends with "(只计算公里费)". A name matching none leaves the remark
                // view untouched.
                if (datas.get(position).timename.contains("开始")) {
                    holder.setText(R.id.tv_text, datas.get(position).timename);
                    holder.setText(R.id.tv_text_remarks, "(开始计费，按时计费)");
                    holder.getView<TextView>(R.id.tv_text_remarks).setTextColor(resources.getColor(R.color.tv_text_remarks_2));
                } else {
                    holder.setText(R.id.tv_text, datas.get(position).timename);
                }

                if (datas.get(position).timename.contains("完成")) {
                    holder.setText(R.id.tv_text, datas.get(position).timename);
                    holder.setText(R.id.tv_text_remarks, "(计费结束)");
                    holder.getView<TextView>(R.id.tv_text_remarks).setTextColor(resources.getColor(R.color.tv_text_remarks_1));
                } else {
                    holder.setText(R.id.tv_text, datas.get(position).timename);
                }

                if (datas.get(position).timename.contains("运输")) {
                    holder.setText(R.id.tv_text, datas.get(position).timename);
                    holder.setText(R.id.tv_text_remarks, "(只计算公里费)");
                    holder.getView<TextView>(R.id.tv_text_remarks).setTextColor(resources.getColor(R.color.tv_text_remarks_2));
                } else {
                    holder.setText(R.id.tv_text, datas.get(position).timename);
                }
                holder.setText(R.id.tv_time, datas.get(position).time);
            }
        }
        recyclerViewTime.setAdapter(adapterTime)
        // The data is set after the adapter is attached, using the list last stored by
        // setOrderTimeList.
        adapterTime.setDatas(ordertimeList);

    }

    /**
     * 设置订单号
     */
    override fun setOrderNO(text: String) {
       tvOrderNO.text = text
    }

    /**
     * 设置订单状态
     */
    override fun setOrderStatusText(text: String) {
        tvOrderStatus.text =  text;
    }

    /**
     * 设置订单备注
     */
    override fun setOrderRemark(text: String?) {
        tvOrderRemark.text =  text;
    }

    /**
     * 设置订单时间
     */
    override fun setOrderTime(time: String) {
        tvOrderTime.text =  time;
    }

    /**
     * 设置车型
     */
    override fun setCarType(type: String) {
        tvCarType.text = type;
    }

    /**
     * 设置起点
     */
    override fun setStart(start: String) {
        tvOrderStart.text = start
    }

    /**
     * 设置终点
     */
    override fun setEnd(end: String) {
        tvOrderEnd.text = end;
    }

    /*刷新费用明细集合*/
    override fun setOrderAccount(serviceItemList: List<HashMap<String, String>>) {

        // Replaces every fee row. This relies on createBillingDetailsList having already created
        // adapter.
        adapter.setDatas(serviceItemList)
    }

    /*显示总费用*/
    override fun setOrderBillAllMoney(allMoney: String) {
        tv_all_money.text = allMoney;

    }

    /**
     *设置订单中劵优惠的金额
     */
    override fun setOrderBillDiscount(discount: Double) {

        // The discount row is hidden for zero or negative values, but the text is still set. For
        // example, 5.0 becomes "-￥5.0" through Double's toString.
        if (discount > 0) {
            discount_money_layout.visibility = View.VISIBLE
        } else {
            discount_money_layout.visibility = View.GONE
        }
        discount_money.text = "-￥" + discount
    }

    /**
     * 设置订单支付方式
     */
    override fun setPayType(payType: String?, amountStr: String) {
        // Every call shows the payment row, with the method in the label and the amount prefixed
        // by "￥".
        pay_type_layout.visibility = View.VISIBLE
        pay_type.text = "实际支付(" + payType + ")"
        final_pay_money.text = "￥" + amountStr
    }

    /**
     * 设置订单人数
     */
    override fun setWorkNumber(workerNumber: Int) {
        // For example, 3 becomes "3人".
        workNumber.text = workerNumber.toString() + "人";
    }

    /**
     * 设置订单运送方式
     */
    override fun setCarryType(carrytype: String) {

       tvCarryType.text = carrytype
    }


}
