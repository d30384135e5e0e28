/*
 * Feeds a GridView from a list of GridItem, showing an image and a name for each cell. The count,
 * items and ids come straight from the list, with the position used as the id.
 */
package com.ixnedex.banpeiuser.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.GridItem

import java.util.ArrayList

class GirdAdapter(context: Context, list: ArrayList<GridItem>) : BaseAdapter() {

    var itemsList: ArrayList<GridItem> = ArrayList()
    var context: Context? = null

    init {
        this.context = context
        this.itemsList = list
    }

    /**
     * Inflates a new gridview_item view on every call. convertView is not reused.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = itemsList.get(position)
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.gridview_item, null)
        // Both image and name must be non-null, or the !! throws when the cell is drawn.
        view.findViewById<ImageView>(R.id.grideView_img).setImageResource(item.image!!)
        view.findViewById<TextView>(R.id.grideView_tv).text = item.name!!
        return view
    }


    override fun getItem(position: Int): Any {
        return itemsList.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return itemsList.size
    }
}
