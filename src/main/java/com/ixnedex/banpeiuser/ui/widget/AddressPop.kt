/*
 * Shows a drop-down list of PoiItem addresses under an anchor view, either saved history entries
 * or search results, chosen by historyBoo. Assigning popDatas pushes the list into the adapter and
 * shows or hides the clear button. Row clicks go to itemClickListener with the matching PoiItem.
 * The clear button deletes the saved history file and empties the list. On Android N and above,
 * the popup's height is set to the space below the anchor before it is shown.
 */
package com.ixnedex.banpeiuser.ui.widget

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.utils.BitmapUtils
import com.sky.utils.FileUtils
import com.sky.widget.MyRecyclerView

class AddressPop(contentView: View) : PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    var width: Int? = 0
    var height: Int? = 0
    /**
     * The view and context are taken from contentView at construction, and the init block uses
     * them to find the child views.
     */
    var view: View? = contentView
    var context: Context? = contentView.context

    /**
     * Every assignment runs initDatas, so set historyBoo first: initDatas reads it to decide
     * whether the clear button is visible.
     */
    var popDatas: List<PoiItem>? = null
        set(value) {
            field = value
            initDatas()
        }

    var itemClickListener: ((View, PoiItem) -> Unit)? = null
    private var adapter: RecyclerAdapter<PoiItem>? = null
    private var recycler: MyRecyclerView? = null
    private var tvClear: TextView? = null
    /**
     * When true, rows get the clock icon and the clear button is shown. When false, rows get the
     * locate icon and the button is hidden.
     */
    var historyBoo = true

    init {
        initView()
        initEvent()
    }

    private fun initView() {
        // contentView must contain the recycler and tvClear ids, because both results are cast to
        // non-null types.
        recycler = view?.findViewById<View>(R.id.recycler) as MyRecyclerView
        tvClear = view?.findViewById<View>(R.id.tvClear) as TextView
        adapter = object : RecyclerAdapter<PoiItem>(R.layout.adapter_address) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                holder.setText(R.id.tvTitle, datas[position].title)
                holder.setText(R.id.tvSub, datas[position].snippet)
                // The icon is picked each time a row is bound, so a change to historyBoo only
                // affects rows bound after it.
                holder.setImageBitmap(R.id.img, BitmapUtils.getBitmapFromId(context, if (historyBoo) R.mipmap.ic_clock else R.mipmap.ic_locate))
            }
        }
        recycler?.adapter = adapter
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
    }

    private fun initEvent() {
        adapter?.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The position indexes popDatas, not the adapter's list; the two match because
                // initDatas gives the adapter the same list.
                itemClickListener?.invoke(view!!, popDatas!![position])
            }

        })
        tvClear?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Deletes the history file named addHistory in the app's cache directory, then
                // empties the shown rows and closes the popup.
                FileUtils.deleteFile("${MyApplication.instance.fileCacheDir}addHistory")
                adapter?.datas?.clear()
                adapter?.notifyDataSetChanged()
                dismiss()
            }

        })
    }

    private fun initDatas() {
        tvClear?.visibility = if (historyBoo) View.VISIBLE else View.GONE
        adapter?.datas = popDatas
    }

    fun clearDatas() {
        adapter?.clearDatas()
    }

    /**
     * On N and above this sets the height to the space below parent before showing the popup.
     */
    override fun showAsDropDown(parent: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //获取parent在窗体的可视区域位置
            var r = Rect()
            parent.getGlobalVisibleRect(r)
            //获取屏幕的高度
            var screnH = parent.resources.displayMetrics.heightPixels
            //设置PopupWindow的高度
            super.setHeight(screnH - r.bottom)
            super.showAsDropDown(parent)
        } else {
            //无需设置高度，直接调用系统的
            super.showAsDropDown(parent)
        }
    }

}
