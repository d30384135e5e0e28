/*
 * Shows the area tree read from the address.json asset and lets the user pick an area at level 3.
 * Tapping a row below level 3 expands or collapses it through TreeAdapter.toggle. Tapping a level
 * 3 row sends C.USERLOCAL with the whole path from the top level down and closes the screen.
 */
package com.ixnedex.banpeiuser.ui.activity

import com.ixnedex.banpeiuser.C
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

class SelectAddressActivity : BaseNoPActivity() {
    internal var recycler: MyRecyclerView? = null
    var adapter: TreeAdapter? = null

    override fun getLayoutResId(): Int = R.layout.activity_recycler

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        recycler = getView(R.id.recycler) as MyRecyclerView
        // Holds the picked path in level order: index 0 is the top area, 1 its child, 2 the tapped
        // level 3 area.
        val entity = arrayOfNulls<AreaEntity>(3)
        adapter = TreeAdapter(R.layout.adapter_setting)
        adapter?.setOnItemClickListener { view, position ->
            if ((adapter!!.datas[position] as AreaEntity).level == 3) {
                entity[2] = adapter!!.datas[position] as AreaEntity
                entity[1] = adapter!!.datas[position].parent
                // The top area is reached through two parent links, so a level 3 row must have a
                // parent with its own parent.
                entity[0] = adapter!!.datas[position].parent!!.parent
                sendEvent(C.USERLOCAL, entity)
                finish()
            } else {
                adapter?.toggle(position)
            }
        }
        recycler?.setHasFixedSize(true)
        recycler?.adapter = adapter
    }

    override fun loadData() {
        // The asset is read when the Observable is built, so only the JSON parsing runs on the io
        // scheduler; the parsed list reaches the adapter on the main thread.
        Observable.just(FileUtils.readAssestToStr(this@SelectAddressActivity, "address.json"))
            .map { s: String -> GsonUtils.jsonToList(s, Array<AreaEntity>::class.java) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { entities ->
                adapter?.datas = entities
            }
    }
}
