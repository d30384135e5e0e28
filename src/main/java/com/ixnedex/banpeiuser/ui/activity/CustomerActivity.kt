/*
 * Runs a customer-service screen: an expandable list of help topics, a panel for the nearest
 * order, and a row of buttons. initialize styles the list, wires the five bottom buttons and asks
 * the presenter for data. The view callbacks setListAdaData and setLastOneOrder then fill the list
 * and the order panel. Tapping a topic opens QuestionActivity with its text. The buttons request a
 * question category, open the online chat page, or place a call.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.ICustomerV
import com.ixnedex.banpeiuser.main.ExpAdapter.CommonExpanListAdapter
import com.ixnedex.banpeiuser.model.UserEntity
import com.ixnedex.banpeiuser.ui.presenter.CustomerP
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUrl
import com.sky.base.BasePActivity
import com.sky.utils.FileUtils
import com.sky.utils.JumpAct
import com.sky.widget.ScrollingTextView
import kotlinx.android.synthetic.main.activity_customer.*

class CustomerActivity : BasePActivity<CustomerP>(), ICustomerV, View.OnClickListener {

    lateinit var mTitleList: List<String>
    // Loaded from the on-disk cache only when the online-customer button is tapped, then used for
    // the chat URL's cw parameter.
    var userEntity: UserEntity? = null
    var mImageList = arrayListOf(R.mipmap.adapter_play, R.mipmap.adapter__think, R.mipmap.adapter_question,
            R.mipmap.adapter_monary, R.mipmap.adapter_monary, R.mipmap.adapter_monary,
            R.mipmap.adapter_monary, R.mipmap.adapter_monary)


    // Builds a fresh adapter on each call, so any earlier list contents are replaced rather than
    // merged.
    override fun setListAdaData(groupList: List<String>, childList: List<CustomerP.ChildData>) {
        val adapter = object : CommonExpanListAdapter<CustomerP.ChildData, CustomerP.GroupData>(this, R.layout.adater_child, R.layout.adapter_group) {
            override fun getChildView(holder: CommonExpanListAdapter.ViewHolder?, groupPositon: Int, childPositon: Int, isLastChild: Boolean, data: CustomerP.ChildData?) {
                (holder?.getView(R.id.childtxt) as TextView).text = data?.childName.toString()
            }

            override fun getGroupView(holder: CommonExpanListAdapter.ViewHolder?, groupPositon: Int, isExpanded: Boolean, data: CustomerP.GroupData) {
                (holder?.getView(R.id.grouptxt) as TextView).text = data.groupName
                val group_left_Icon = holder?.getView(R.id.group_left_Icon) as ImageView
                // Icons follow list position, not group content: 0 money, 1 question, 2 play, 3
                // think, and any later group falls back to money.
                when (groupPositon) {
                    0 -> group_left_Icon.setImageDrawable(resources.getDrawable(R.mipmap.adapter_monary))
                    1 -> group_left_Icon.setImageDrawable(resources.getDrawable(R.mipmap.adapter_question))
                    2 -> group_left_Icon.setImageDrawable(resources.getDrawable(R.mipmap.adapter_play))
                    3 -> group_left_Icon.setImageDrawable(resources.getDrawable(R.mipmap.adapter__think))
                    else -> group_left_Icon.setImageDrawable(resources.getDrawable(R.mipmap.adapter_monary))
                }

                val iv = holder?.getView(R.id.group_right_Icon) as ImageView
                // Draws the expand arrow here because initialize removes the list's own group
                // indicator.
                if (isExpanded) {
                    iv.setImageResource(R.drawable.up_arrows1)
                } else {
                    iv.setImageResource(R.drawable.down_arrows1)
                }

            }

        }
        customer_list.setAdapter(adapter)
        // Passes the tapped child's name, answer and id to QuestionActivity; returning true marks
        // the click as handled.
        customer_list.setOnChildClickListener { expandableListView, view, p1, p2, p3 ->
            val intent = Intent(this, QuestionActivity::class.java)
            val bundle = Bundle()
            // p1 and p2 are the group and child positions, so the child comes from the adapter's
            // nested childrenData lists.
            val data1 = adapter.getChild(p1, p2) as CustomerP.ChildData
            bundle.putString("title", data1.childName)
            bundle.putString("content", data1.childAnswer)
            bundle.putString("id", data1.id)
            intent.putExtras(bundle)
            JumpAct.jumpActivity(this, intent)
            true
        }
        // Returning false lets the list run its normal expand and collapse on group taps.
        customer_list.setOnGroupClickListener { expandableListView, view, p1, p2 ->
            false
        }

        // groupId is assigned 0, 1, 2… in groupList order, matching the group's position in the
        // adapter.
        var id = 0
        for (data in groupList) {
            val group = CustomerP.GroupData()
            group.groupName = data
            group.groupId = id
            id++
            adapter.groupData.add(group)
        }
        // Group i collects the children whose childId is i + 1
        for (i in 0 until groupList.size) {
            val childData = ArrayList<CustomerP.ChildData>()
            for (data in childList) {
                // A null childId makes !! throw. An id outside 1..groupList.size matches no group,
                // so with three groups a childId of 4 is never shown.
                if (data.childId!! == i + 1) {
                    childData.add(data)
                }
            }
            // Adds a list even when it is empty, so childrenData[i] always lines up with
            // groupData[i].
            adapter.childrenData.add(childData)
        }
        // Redraws the list after both group and child data are in place.
        adapter.notifyDataSetChanged()
    }

    // Makes this activity the click handler, so every registered view is routed through onClick.
    override fun registerView(v: View) {
        v.setOnClickListener(this)
    }

    // The question codes do not follow button order: navigation poor sends 1, call driver sends 2,
    // fix travel sends 3.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.customer_navigation_poor_tv -> {
                presenter.question(1)
            }

            R.id.customer_fix_travel_tv -> {
                presenter.question(3)
            }

            R.id.customer_call_driver_tv -> {
                presenter.question(2)
            }

            R.id.customer_online_customer_btn -> {
                // Reads the user object stored in the cache file "userInfo"; the cast to
                // UserEntity? lets a null result through.
                userEntity = FileUtils.fileToSerialObj(MyApplication.getInstance().getFileCacheDir() + "userInfo") as UserEntity?
                ActJump.toWebBDSQActivity(this, "搬运帮客服", HttpUrl.BAI_DU_SHANG_QIAO + "&cw=" + userEntity?.id, "")
            }

            R.id.customer_call_company -> {
                ActJump.makeCall(this)
            }
        }
    }

    // The panel is shown and filled only when value is true; when it is false, the views are left
    // exactly as they were.
    override fun setLastOneOrder(time: String, startAd: String, endAd: String, value: Boolean) {
        if (value) {
            val lin = findViewById(R.id.lin_instant_order) as LinearLayout
            lin.visibility = View.VISIBLE
            val serverTime = findViewById(R.id.customer_nearest_order_time_tv) as TextView
            serverTime.text = time
            val linAddress = findViewById(R.id.customer_nearest_order_start_address_tv) as ScrollingTextView
            linAddress.text = startAd
            val endAddress = findViewById(R.id.customer_nearest_order_end_address_tv) as ScrollingTextView
            endAddress.text = endAd
        }
    }

    override fun setGuessUThink(guessList: List<String>?, guessAnswan: List<String>?, length: Int) {
    }

    override fun setListAdapterView() {
    }

    // Binds the presenter to this view, so presenter results come back through the ICustomerV
    // callbacks.
    override fun creatPresenter(): CustomerP {
        return CustomerP(this)
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        val dm = windowManager
        val outMetrics = dm.defaultDisplay
        val width = outMetrics.width

        // Sets the indicator 40 to 10 pixels from the right edge; a width of 1080 gives bounds
        // 1040 to 1070.
        customer_list.setIndicatorBounds((width - 40), (width - 10))
        // Removing the default indicator leaves getGroupView's arrow image as the only expand
        // marker.
        customer_list.setGroupIndicator(null)
        //初始化底部View
        var ll = arrayOf<View>(
                findViewById(R.id.customer_navigation_poor_tv),
                findViewById(R.id.customer_fix_travel_tv),
                findViewById(R.id.customer_call_driver_tv),
                findViewById(R.id.customer_online_customer_btn),
                findViewById(R.id.customer_call_company))

        // All five bottom views get this activity as their click handler.
        registerOnClick(*ll)

        // Requested only after the list and buttons are set up, so the callbacks can fill views
        // that are ready.
        presenter.getNetCustomerInfo()

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_customer
    }
}
