/*
 * Lets the user pick a start or end address, chosen by the intent's "addressType", and edits the
 * passed AddressEntity in place. Tapping the main address hides layout1 and shows the search panel
 * layout2. Each text change there sends an input-tips query for searchCity, or for the stored
 * "startPoint" city when none has been chosen, and onGetInputtips fills the list. Picking a tip
 * copies its name, district and coordinates into the entity and shows layout1 again. The confirm
 * button writes the door number and posts the entity on the bus under a start or end code, then
 * finishes; city changes arrive through onReceiveEvent and change the scope of later queries.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.ui.adapter.InputTipsAdapter
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.InputMethodUtils
import com.sky.base.BaseNoPActivity
import com.sky.rxbus.DefaultBus
import com.sky.utils.SPUtils

/*
 *Function:搜索地址列表
 */
class ChoiceStartAddressAndEndAddressActivity : BaseNoPActivity(), Inputtips.InputtipsListener {


    /* *
     * 数据成员
     */
    private var addresstyle: String? = null // 选择是起点还是终点
    /**
     * The same instance is mutated by tip selection and by confirm, and is the payload that
     * confirm posts.
     */
    private var addressObject: AddressEntity? = null // 接收传递过来的对象
    /**
     * Stays null until a city event arrives; while null, searchAddress scopes queries to the
     * stored "startPoint" value instead.
     */
    private var searchCity: String? = null

    /***
     * 搜索列表输入框相关
     */
    private var mIntipAdapter: InputTipsAdapter? = null  // 搜索下拉的相关适配器
    /**
     * Holds the raw list from the last successful query, while the adapter shows a filtered copy
     * of it.
     */
    private var mCurrentTipList: ArrayList<Tip>? = null // 自动补全的数据列表

    override fun getLayoutResId(): Int {
        return R.layout.activity_choice_satrt_address_and_end_address
    }

    /* *
     * 功能:初始化的相关参数在此
     */
    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        // Only "start" and "end" are handled; any other value sets no title, and tapping the city
        // label then does nothing.
        addresstyle = intent.getStringExtra("addressType")// 设置当前操作是起点还是终点
        // 获取传递过来的实体类
        addressObject = intent.getSerializableExtra("addressOject") as AddressEntity
        // Both branches prefill the main label with the entity name and the second box with its
        // door number, then focus the main label.
        when (addresstyle) {
            "start" -> {
                setToolbarTitle("选择起点地址")
                if (null != addressObject) {
                    findViewById<TextView>(R.id.address_main).text = addressObject!!.name
                    findViewById<EditText>(R.id.address_second).setText(addressObject!!.doorNo)
                    findViewById<TextView>(R.id.address_main).requestFocus()
                }
            }
            "end" -> {
                setToolbarTitle("选择终点地址")
                findViewById<TextView>(R.id.address_main).text = addressObject!!.name
                findViewById<EditText>(R.id.address_second).setText(addressObject!!.doorNo)
                findViewById<TextView>(R.id.address_main).requestFocus()
            }
        }
        initView()
    }

    /**
     * 功能:初始化控件
     */
    private fun initView() {
        // 编辑外地址
        findViewById<TextView>(R.id.address_main).setOnClickListener {
            // Swaps to the search panel; onBackPressed reverses this swap instead of closing the
            // screen.
            findViewById<LinearLayout>(R.id.layout1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout2).visibility = View.VISIBLE
            findViewById<EditText>(R.id.search_address).requestFocus()
            // 打开键盘
            InputMethodUtils.showKeyBoard(findViewById<EditText>(R.id.search_address))
        }

        // 搜索监听
        findViewById<EditText>(R.id.search_address).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Every edit issues a new asynchronous request, and an emptied box clears the list
                // instead.
                searchAddress(s.toString());
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // 搜索条目选中监听
        findViewById<ListView>(R.id.inputtip_list).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Items are cast to Tip, matching the list given to InputTipsAdapter in
                // onGetInputtips.
                val tip = parent!!.getItemAtPosition(position) as Tip
                // 设置搜索框
                findViewById<EditText>(R.id.search_address).setText(tip.name)
                // Places the cursor after the inserted name.
                findViewById<EditText>(R.id.search_address).setSelection(tip.name.length)
                // 设置主显示地址
                findViewById<TextView>(R.id.address_main).text = tip.name
                // 清空第二地址
                findViewById<EditText>(R.id.address_second).setText("")
                // 赋值
                addressObject!!.name = tip.name
                addressObject!!.title = tip.name
                // doorNo takes the tip's district here even though the visible second box is
                // cleared; confirm later overwrites doorNo with that box's text.
                addressObject!!.doorNo = tip.district
                // point is read without a check; onGetInputtips only lists tips whose point is
                // non-null.
                addressObject!!.lat = tip.point.latitude
                addressObject!!.lng = tip.point.longitude
                // 焦点移到第二地址
                findViewById<TextView>(R.id.address_main).isFocusable = false;
                findViewById<EditText>(R.id.address_second).isFocusable = true;
                // 清空列表
                mCurrentTipList!!.clear()
                mIntipAdapter!!.notifyDataSetChanged()
                // 显示主框
                findViewById<LinearLayout>(R.id.layout1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
            }
        }
        // 确定按钮
        findViewById<Button>(R.id.confirm_btn).setOnClickListener {
            // Confirm proceeds only once the entity has a name, taken from the intent or from a
            // picked tip; otherwise a toast asks for a valid address.
            if (null != addressObject?.name) {
                val address = findViewById<TextView>(R.id.address_main).text.toString() + findViewById<EditText>(R.id.address_second).text.toString()
                if (null != addresstyle) {
                    when (addresstyle) {
                        "start" -> {
                            if(null!=addressObject){
                                // Whatever is in the second box replaces doorNo, so a typed door
                                // number wins over the district set on tip selection.
                                addressObject!!.doorNo = findViewById<EditText>(R.id.address_second).text.toString()
                            }
                            // The start and end branches differ only in the bus code, which tells
                            // the receiver which end of the trip was chosen.
                            sendEvent(C.MOVE_HOME_CHOICE_START_ADDRESS, addressObject);
                        }
                        "end" -> {
                            if(null!=addressObject){
                                addressObject!!.doorNo = findViewById<EditText>(R.id.address_second).text.toString()
                            }
                            sendEvent(C.MOVE_HOME_CHOICE_END_ADDRESS, addressObject);
                            Log.i("6666", "333333")
                        }
                    }
                }
                // finish runs even when addresstyle is null or unmatched, in which case no event
                // is sent.
                finish();
            } else {
                Toast.makeText(this, "请输入正确地址", Toast.LENGTH_SHORT).show()
            }
        }
        //城市选择
        findViewById<TextView>(R.id.selected_city_name_text).text = getObject("startPoint", "北京市").toString()
        // The label starts from the stored "startPoint" city, defaulting to 北京市, for both start
        // and end; the code passed here selects the onReceiveEvent branch that handles the picked
        // city.
        findViewById<TextView>(R.id.selected_city_name_text).setOnClickListener {
            when (addresstyle) {
                "start" -> {
                    ActJump.toSelectCity(this@ChoiceStartAddressAndEndAddressActivity, C.MOVE_HOME_CHOICE_START_CITY)
                }
                "end" -> {
                    ActJump.toSelectCity(this@ChoiceStartAddressAndEndAddressActivity, C.MOVE_HOME_CHOICE_END_CITY)
                }
            }
        }
    }


    /**
     * 功能，监听返回按钮
     *
     */
    override fun onBackPressed() {
        // While the search panel is showing, back only returns to the main panel; otherwise the
        // normal back handling closes the screen.
        if (findViewById<LinearLayout>(R.id.layout1).visibility == View.GONE && findViewById<LinearLayout>(R.id.layout2).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.layout1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 监听事件
     * @param event
     */
    override fun onReceiveEvent(event: DefaultBus<*>?) {
        // Both codes update the label and searchCity, but only a start city is persisted to
        // "startPoint", so an end city lasts only for this screen.
        val code = event?.code
        when (code) {
            C.MOVE_HOME_CHOICE_START_CITY -> {
                // The payload is cast to String; the stored value also seeds the label and the
                // fallback query the next time the screen opens.
                setObject("startPoint", event?.`object` as String) // 当前用户所在start
                findViewById<TextView>(R.id.selected_city_name_text).text = event?.`object` as String
                searchCity = event?.`object` as String
            }
            C.MOVE_HOME_CHOICE_END_CITY -> {
                findViewById<TextView>(R.id.selected_city_name_text).text = event?.`object` as String
                searchCity = event?.`object` as String
            }
        }
    }


    /**
     * 功能，高德地图的输入提示功能
     * @param constantString 输入的字段
     */
    private fun searchAddress(constantString: String) {
        // 检测合适合法
        if (!TextUtils.isEmpty(constantString)) {
            // A city picked on this screen takes priority over the stored one.
            if (null != searchCity) {
                val inputQuery = InputtipsQuery(constantString, searchCity)
                val inputTips = Inputtips(applicationContext, inputQuery)
                inputTips.setInputtipsListener(this) // 监听下拉列表
                inputTips.requestInputtipsAsyn()
                Log.i("99999up", searchCity)
            } else {
                // With no city picked yet, the query is scoped to the stored "startPoint",
                // defaulting to 北京市.
                val inputQuery = InputtipsQuery(constantString, "${SPUtils.getInstance().get("startPoint", "北京市").toString()}")
                Log.i("99999down", SPUtils.getInstance().get("startPoint", "北京市").toString())
                val inputTips = Inputtips(applicationContext, inputQuery)
                inputTips.setInputtipsListener(this) // 监听下拉列表
                inputTips.requestInputtipsAsyn()
            }

        } else if (null != mIntipAdapter && null != mCurrentTipList) {
            mCurrentTipList!!.clear()
            mIntipAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 高德输入提示地址的回调方法
     * @param tipList
     * @param rCode
     */
    override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
        // 1000 表示请求成功
        if (rCode == 1000) {
            // Tips that fail the filter below stay in this list but never reach the adapter.
            mCurrentTipList = tipList as ArrayList<Tip>?
            val tipSimpleList: MutableList<Tip> = ArrayList()
            // A tip is kept only if it has a point, a name and a non-empty address, so selection
            // can read its coordinates.
            for (`inputTip` in mCurrentTipList!!) {
                inputTip.getPoiID().length
                if (null != inputTip.getPoint() &&
                        null != inputTip.getName() &&
                        0 != inputTip.getAddress().length) {
                    tipSimpleList.add(inputTip)
                }
            }
            // A new adapter is created and attached on every successful response instead of
            // updating the old one.
            mIntipAdapter = InputTipsAdapter(applicationContext, tipSimpleList)
            findViewById<ListView>(R.id.inputtip_list).adapter = mIntipAdapter
            mIntipAdapter!!.notifyDataSetChanged()
        }
    }
}
