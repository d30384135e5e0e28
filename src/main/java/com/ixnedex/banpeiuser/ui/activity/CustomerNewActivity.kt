/*
 * Customer-service screen: `initialize` sets up the expandable question list and asks
 * `CustomerPNew` for the help data. The presenter is given this activity as its `ICustomerVNew`,
 * and these callbacks fill the views: grouped questions, up to three suggested questions and the
 * latest order. Clicks from registered views go through `registerView` to the shared `onClick`,
 * which forwards question codes to the presenter, opens online chat or places a call.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.ICustomerVNew
import com.ixnedex.banpeiuser.main.ExpAdapter.CommonExpanListAdapter
import com.ixnedex.banpeiuser.model.UserEntity
import com.ixnedex.banpeiuser.ui.presenter.CustomerPNew
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.QmimUtils
import com.sky.base.BasePActivity
import com.sky.utils.JumpAct
import kotlinx.android.synthetic.main.activity_customer_new.*

/**
 * 提问界面
 */
class CustomerNewActivity : BasePActivity<CustomerPNew>(), ICustomerVNew, View.OnClickListener {
    override fun setGuessUThink(guessList: List<String>?, guessAnswan: List<String>?, length: Int) {
        // A null list is skipped just like an empty one, so the layout's own text stays in place.
        if (!guessList.isNullOrEmpty()) {
            // An empty list leaves every slot as it was. Any size of
            // three or more fills only the first three slots. The answers and length are not used
            // here.
            when (guessList.size) {
                // With one entry only the first slot changes; the second and third keep their
                // previous text.
                1 -> {
                    customer_navigation_poor_tv.text = guessList[0]

                }
                2 -> {
                    customer_navigation_poor_tv.text = guessList[0]
                    customer_fix_travel_tv.text = guessList[1]

                }
                else -> {
                    customer_navigation_poor_tv.text = guessList[0]
                    customer_fix_travel_tv.text = guessList[1]
                    customer_call_driver_tv.text = guessList[2]
                }
            }

        }
    }

    var userEntity: UserEntity? = null
    lateinit var mTitleList: List<String>
    var mImageList = arrayListOf(
            R.mipmap.adapter_play,
            R.mipmap.adapter__think,
            R.mipmap.adapter_question,
            R.mipmap.adapter_monary,
            R.mipmap.adapter_monary,
            R.mipmap.adapter_monary,
            R.mipmap.adapter_monary,
            R.mipmap.adapter_monary)

    override fun getLayoutResId(): Int {
        return R.layout.activity_customer_new
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        val dm = windowManager.defaultDisplay
        val deviceWidth = dm.width
        // The default indicator is drawn in a strip 40 to 10 pixels from the right edge; for
        // example, a width of 1080 gives bounds 1040 to 1070.
        customer_list.setIndicatorBounds(deviceWidth - 40, deviceWidth - 10)
        // Clearing the group indicator hides the built-in arrow, so the row's own right icon shows
        // whether the group is open or closed.
        customer_list.setGroupIndicator(null)
        registerOnClick(customer_online_customer_btn, customer_call_company)
        // This starts the data request; the list and suggestions are filled later by the view
        // callbacks.
        presenter.getNetCustomerInfo()
    }

    // Each string in `groupList` becomes one group, in order. Each child goes to the group whose
    // one-based position equals its `childId`.
    override fun setListAdaData(groupList: MutableList<String>, childList: MutableList<CustomerPNew.ChildData>) {
        class ExpandableAdapter internal constructor(context: Context, childLayout: Int, groupLayout: Int) : CommonExpanListAdapter<CustomerPNew.ChildData, CustomerPNew.GroupData>(context, childLayout, groupLayout) {
            override fun getChildView(holder: CommonExpanListAdapter.ViewHolder?, groupPositon: Int, childPositon: Int, isLastChild: Boolean, data: CustomerPNew.ChildData?) {
                (holder?.getView<View>(R.id.childtxt) as TextView).text = data?.childName.toString()
            }

            override fun getGroupView(holder: CommonExpanListAdapter.ViewHolder?, groupPositon: Int, isExpanded: Boolean, data: CustomerPNew.GroupData) {
                (holder?.getView<View>(R.id.grouptxt) as TextView).text = data.groupName
                when (groupPositon) {
                    // Each of the first five positions gets its own icon. Positions 2, 4 and any
                    // later ones all fall back to the money icon.
                    0 -> (holder?.getView<View>(R.id.group_left_Icon) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.user_customer_pay_icon))
                    1 -> (holder?.getView<View>(R.id.group_left_Icon) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.user_customer_search_icon))
                    2 -> (holder?.getView<View>(R.id.group_left_Icon) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.user_customer_money_icon))
                    3 -> (holder?.getView<View>(R.id.group_left_Icon) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.user_customer_fapiao_icon))
                    4 -> (holder?.getView<View>(R.id.group_left_Icon) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.user_customer_money_icon))
                    else -> (holder?.getView<View>(R.id.group_left_Icon) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.user_customer_money_icon))
                }
                (holder?.getView<View>(R.id.group_right_Icon) as ImageView).setImageResource(if (isExpanded) R.drawable.up_arrows1 else R.drawable.down_arrows1)
            }
        }

        val adapter = ExpandableAdapter(this, R.layout.adater_child, R.layout.adapter_group)
        customer_list.setAdapter(adapter)
        // The tapped child's name, answer and id are passed to `QuestionActivity` as `title`,
        // `content` and `id`. Returning true marks the click as handled.
        customer_list.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            val intent = Intent(this@CustomerNewActivity, QuestionActivity::class.java)
            val bundle = Bundle()
            val data = adapter!!.getChild(groupPosition, childPosition) as CustomerPNew.ChildData
            bundle.putString("title", data.childName)
            bundle.putString("content", data.childAnswer)
            bundle.putString("id", data.id)
            intent.putExtras(bundle)
            JumpAct.jumpActivity(this@CustomerNewActivity, intent)
            true
        }
        // Returning false lets the list expand or collapse the group itself.
        customer_list.setOnGroupClickListener { _, _, _, _ -> false }
/*---------------------------------------------------数据填充---------------------------------------------------------------*/
        groupList.forEachIndexed { index, s ->
            val data = CustomerPNew.GroupData()
            data.groupName = s
            // `groupId` is zero-based, while a child's `childId` is compared against the one-based
            // position.
            data.groupId = index
            adapter.groupData.add(data)
        }
        var setBean: MutableList<CustomerPNew.ChildData>
        // For group index i, only children with `childId` equal to i + 1 are collected; for
        // example, `childId` 1 lands in group 0. Children whose ids fall outside 1 to
        // `groupList.size` are left out, and `childId` must not be null.
        for (i in groupList.indices) {
            setBean = ArrayList<CustomerPNew.ChildData>()
            childList.forEach {
                if (it.childId!! == i + 1) {
                    setBean.add(it)
                }
            }
            // One list is added per group even when it is empty, which keeps `childrenData`
            // aligned index-for-index with `groupData`.
            adapter.childrenData.add(setBean)
        }
        // The adapter is filled after `setAdapter`, so this refresh is what makes the rows appear.
        adapter.notifyDataSetChanged()
    }

    override fun setListAdapterView() {
    }

    override fun onClick(v: View) {
        // Codes 1 to 3 passed to `presenter.question` identify which entry was tapped.
        when (v.id) {
            R.id.customer_nearest_order_iv_cancels -> {
                presenter.question(1)
            }
            R.id.customer_online_customer_btn -> {
                QmimUtils.initQmim(this)
            }
            R.id.customer_navigation_poor_tv -> {
                presenter.question(2)
            }
            R.id.customer_fix_travel_tv -> {
                presenter.question(3)
            }
            R.id.customer_call_driver_tv -> {

            }
            R.id.customer_call_company -> {
                ActJump.makeCall(this)
            }
        }
    }

    override fun setLastOneOrder(time: String, startAd: String, endAd: String, value: Boolean) {
        // When `value` is false the panel's visibility and texts are left as they were.
        if (value) {
            lin_instant_order.visibility = View.VISIBLE
            customer_nearest_order_time_tv.text = time
            customer_nearest_order_start_address_tv.text = startAd
            customer_nearest_order_end_address_tv.text = endAd
        }
    }

    // The presenter receives this activity so it can call back into the view methods above.
    override fun creatPresenter(): CustomerPNew = CustomerPNew(this)
    override fun registerView(v: View) {
        // Every view passed here shares this activity's `onClick`, which tells them apart by id.
        v.setOnClickListener(this)
    }
}
