/*
 * Binds each special car card: Picasso loads the logo, the name becomes the title, and the call
 * button dials the car's number.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.SpecialCarEntity
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.squareup.picasso.Picasso

class SpecialCarAdapter(layoutId: Int) : RecyclerAdapter<SpecialCarEntity>(layoutId) {
    override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
        val view = holder.itemView
        val specialCarEntity = datas[position]
        Picasso.with(view.context).load(specialCarEntity.logoUrl).into(view.findViewById<ImageView>(R.id.image))
        view.findViewById<TextView>(R.id.tvTitle).text = specialCarEntity.name
        // Each bind sets a new listener that replaces the old one, so a recycled view dials the
        // entity it now shows.
        view.findViewById<Button>(R.id.tvPhone).setOnClickListener (SpecialCarCallListener(view,specialCarEntity))
    }
}
