/*
 * Supplies rows for a RecyclerView of String items through ProBaseAdapter. onCreateView inflates
 * item_data_list with the adapter's inflater and wraps it in VH, which looks up an image view and
 * a title text view once per row. onBindViewHolder receives that holder back together with a
 * position into list.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView

import java.util.ArrayList

/**
 * 资料中心列表
 */
class DataListAdapter constructor(context: Context, list: ArrayList<String>) : ProBaseAdapter<String>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.item_data_list, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView in this adapter only ever returns VH.
        val vh = holder as VH
        val data: String = list.get(position)
    }

    override fun onUpdateHolder( holder: RecyclerView.ViewHolder, position: Int,payloads: List<Any>) {

    }
    inner class VH constructor(view: View) : RecyclerView.ViewHolder(view){
        val image = view.findViewById<BGAImageView>(R.id.image)
        val text_title = view.findViewById<BoldTextView>(R.id.text_title)
    }

}
