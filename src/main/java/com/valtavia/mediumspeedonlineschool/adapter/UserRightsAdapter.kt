/*
 * Lists the user rights, pairing each text in `list` with the drawable resource id at the same
 * index in `iconList`. It is built on ProBaseAdapter without a click listener, and no tap handling
 * is set up here. Rows are inflated once and refilled on each bind.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.weight.RegularTextView

/**
 * 用户权益
 */
class UserRightsAdapter(context: Context, list: ArrayList<String>, list2: ArrayList<Int>) : ProBaseAdapter<String>(context, list) {
    //图片
    var iconList = list2

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_user_rights, parent, false)
        return VH(view)
    }

    /**
     * The same position indexes both lists, so `iconList` must be at least as long as `list`;
     * otherwise the lookup throws when that row is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        // The values in `iconList` are used as drawable resource ids, not as URLs or bitmaps.
        vh.image.setImageResource(iconList[position])
        vh.text.text = list[position]
    }

    /**
     * Payload updates are ignored; rows only change on a full rebind.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    /**
     * The image and text views are found once per holder and reused on each bind.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        //图片
        var image = view.findViewById<ImageView>(R.id.image)

        //名称
        var text = view.findViewById<RegularTextView>(R.id.text)
    }
}
