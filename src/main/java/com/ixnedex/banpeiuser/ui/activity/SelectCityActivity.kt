/*
 * Shows the area tree from the address.json asset and lets the user pick a city at level 2. The
 * event key comes from the extras the screen was opened with. Picking a level 2 row sends its name
 * under that key and closes the screen; other rows expand or collapse.
 */
package com.ixnedex.banpeiuser.ui.activity

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.AreaEntity
import com.ixnedex.banpeiuser.ui.adapter.TreeAdapter
import com.sky.base.BaseNoPActivity
import com.sky.utils.FileUtils
import com.sky.utils.GsonUtils
import com.sky.widget.MyRecyclerView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SelectCityActivity : BaseNoPActivity() {
    private lateinit var recycler: MyRecyclerView
    private lateinit var adapter: TreeAdapter
    override fun getLayoutResId(): Int = R.layout.activity_recycler

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        // The extras must be an Int, since the cast fails otherwise; it is the key for the event
        // sent on pick.
        var tag=extras as Int
        recycler = getView(R.id.recycler) as MyRecyclerView
        adapter = TreeAdapter(R.layout.adapter_setting)
        adapter.setOnItemClickListener { view, position ->
            if ((adapter.datas[position] as AreaEntity).level == 2) {
                sendEvent(tag, adapter.datas[position].name)
                finish()
            } else {
                adapter.toggle(position)
            }
        }
        recycler.setHasFixedSize(true)
        recycler.setAdapter(adapter)
    }

    override fun loadData() {
        // The file is read while the Observable is built, and the parsing then runs on the io
        // scheduler; setDatas runs on the main thread.
        Observable.just(FileUtils.readAssestToStr(this@SelectCityActivity, "address.json"))
            .map { s: String -> GsonUtils.jsonToList(s, Array<AreaEntity>::class.java) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { entities ->
                adapter.setDatas(entities)
            }
    }
}
