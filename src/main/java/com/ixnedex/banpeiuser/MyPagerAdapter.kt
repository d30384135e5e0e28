/*
 * Pages a list of strings, where each page inflates invo_viewpger and shows mData[position] in
 * stuff_name. instantiateItem adds the view to the container and returns that same view as the
 * page key. For that reason isViewFromObject compares by identity and destroyItem removes the
 * object as a View. The page count is mData.size.
 */
package com.ixnedex.banpeiuser

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * 发票填写适配器
 */
class MyPagerAdapter(
        private val mContext: Context, private val mData: List<String>) : PagerAdapter() {

    var FIGURES = arrayOf(arrayOf("唐三藏", "孙悟空", "猪八戒", "沙和尚"), arrayOf("宋江", "林冲", "李逵", "鲁智深"), arrayOf("曹操", "刘备", "孙权", "诸葛亮", "周瑜"), arrayOf("贾宝玉", "林黛玉", "薛宝钗", "王熙凤"))

    override fun getCount(): Int {
        return mData.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = View.inflate(mContext, R.layout.invo_viewpger, null)
        val stuff_name = view.findViewById<View>(R.id.stuff_name) as TextView
        // position is below getCount(), so it indexes mData within its bounds.
        stuff_name.text = mData[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
