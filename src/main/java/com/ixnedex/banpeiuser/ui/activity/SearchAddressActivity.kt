/*
 * Lets the user search places by keyword inside one city with the AMap PoiSearch service and pick
 * one result, which is passed on through the presenter before the screen closes. Every edit of the
 * input field starts a new asynchronous search. The search callback stores the results in
 * searchPoi and hands the same list to the adapter, so the click handler reads the tapped item
 * from searchPoi by adapter position. Tapping the city label opens city selection; setCity later
 * updates searchCity and searches again.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.gyf.barlibrary.ImmersionBar
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IAddressV
import com.ixnedex.banpeiuser.ui.presenter.SearchAddressP
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.InputMethodUtils
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.BasePActivity
import com.sky.utils.BitmapUtils
import com.sky.utils.FileUtils
import com.sky.utils.GsonUtils
import com.sky.utils.LogUtils

import kotlinx.android.synthetic.main.activity_search_address.*

class SearchAddressActivity : BasePActivity<SearchAddressP>(), IAddressV {
    // Gives the base activity a SearchAddressP that holds this activity as its IAddressV view.
    override fun creatPresenter(): SearchAddressP {
        return SearchAddressP(this)
    }

    // Filled in onCreate from the cached history file; an empty file gives an empty list.
    var historyList: ArrayList<PoiItem>? = null
    private var adapter: RecyclerAdapter<PoiItem>? = null
    // Latest search result, written only by onPoiSearched and read by position in the item click
    // handler.
    var searchPoi: List<PoiItem>? = null
    var poiItem: PoiItem? = null
    // Read from the intent with default 1; 1 opens city selection for the start city, 3 for the
    // end city, and any other value makes the city tap do nothing.
    var addressType: Int = 0
    // Read from the intent with default 1; it decides which extra event follows C.ADDRESS on item
    // click (1 or 3, none otherwise).
    var carGroupType: Int = 0
    var itemClickListener: ((View, PoiItem) -> Unit)? = null
    // City passed to every PoiSearch.Query; setCity replaces it.
    private var searchCity: String = "北京"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val strList=FileUtils.readCharFile(MyApplication.instance.getFileCacheDir()+"addHistory")
        // An empty string becomes a new empty list instead of being parsed; otherwise the JSON
        // array of PoiItem is parsed and cast to ArrayList.
        historyList= if (strList.length > 0) GsonUtils.jsonToList(strList, Array<PoiItem>::class.java) as ArrayList<PoiItem> else arrayListOf()
        // Falls back to 1 when the intent has no such extra.
        addressType = intent.getIntExtra("addressType", 1)//搜索地址类型
        carGroupType = intent.getIntExtra("carGroupType", 1)
    }

    override fun initialize() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.two_fragmen)
                .init()
        input_address_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                LogUtils.i(s.toString())
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                LogUtils.i(s.toString())
            }

            // Both branches search with the current text, so clearing the field also starts a
            // search with an empty keyword.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().length == 0) {
                    searchAddress(s.toString())
                } else {
                    searchAddress(s.toString())
                }
            }
        })
        input_address_name.setOnClickListener( {
            InputMethodUtils.showInputKeyBord(this, input_address_name)

        })
        input_address_name.setOnFocusChangeListener({ v, hasFocus ->
        })

        current_city_text.setOnClickListener( {
            when (addressType) {
                1 -> ActJump.toSelectCity(this, C.MOVE_GOODS_CHOICE_START_CITY)
                3 -> ActJump.toSelectCity(this, C.MOVE_GOODS_CHOICE_END_CITY)
            }
        })
        cancel_text.setOnClickListener( { finish() })
        initRecycler()
    }

    // The exit animation is applied on every close, including after an item click and on cancel.
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_top_in, R.anim.anim_bottom_out)
    }

    // Picks the row icon: true shows the time icon, false the locate icon.
    var historyBoo = true
    private fun initRecycler() {
        adapter = object : RecyclerAdapter<PoiItem>(R.layout.adapter_address) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                holder.setText(R.id.adaAddrTitle, datas.get(position).title)
                holder.setText(R.id.adaAddrDesc, datas.get(position).snippet)
                holder.setImageBitmap(R.id.img, BitmapUtils.getBitmapFromId(context, if (historyBoo) R.mipmap.time_icon else R.mipmap.ic_locate))
            }
        }
        recycler?.setAdapter(adapter)
        // Sends C.ADDRESS with the tapped item, then a second event keyed by carGroupType, then
        // closes; for example, with carGroupType 3 both C.ADDRESS and
        // C.CAR_GROUP_TYPE_MOVE_HOME_VIP receive the same PoiItem.
        adapter?.setOnItemClickListener { view, position ->
            presenter.sendEvent(C.ADDRESS, searchPoi!![position])
            when (carGroupType) {
                1 //包车
                -> presenter.sendEvent(C.CAR_GROUP_TYPE_MOVE_GOODS, searchPoi!![position])
                3 //送车
                -> presenter.sendEvent(C.CAR_GROUP_TYPE_MOVE_HOME_VIP, searchPoi!![position])
            }
            finish()
        }
        // On each scroll the input drops focus, is made focusable again and asks for focus again.
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                input_address_name.clearFocus()
                input_address_name.setFocusable(true)
                input_address_name.setFocusableInTouchMode(true)
                input_address_name.requestFocus()
            }
        })
    }


    private fun searchAddress(keyWord: String) {
        // The empty second argument leaves the POI type open, so only the keyword and searchCity
        // narrow the search.
        val query = PoiSearch.Query(keyWord, "", searchCity);//中间两个参数为poi类型和查询区域
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        // Only the first page is requested, so at most 20 results are shown and no further pages
        // are loaded.
        query.setPageNum(0);//设置查询页码
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

            }

            override fun onPoiSearched(p0: PoiResult?, p1: Int) {
                // A null result becomes an empty list, so the adapter and click handler never get
                // null.
                searchPoi = p0?.pois ?: arrayListOf<PoiItem>()
                Log.i("搜索", searchPoi.toString())
                // When nothing is found, focus goes back to the input so the user can keep typing.
                if (searchPoi!!.size == 0) {
                    input_address_name.setFocusable(true)
                    input_address_name.setFocusableInTouchMode(true)
                    input_address_name.requestFocus()
                }
                adapter?.datas = searchPoi
                adapter?.notifyDataSetChanged()
            }
        });
        // Returns at once; the results arrive later in onPoiSearched, and each search replaces the
        // list shown.
        poiSearch.searchPOIAsyn();
    }

    // Called through IAddressV; the new city name is used both as the search area and as the
    // search keyword.
    override fun setCity(city: String) {
        current_city_text.text = city
        searchCity = city
        searchAddress(city)
    }

    override fun getLayoutResId(): Int = R.layout.activity_search_address
}
