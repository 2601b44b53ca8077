/*
 * Lists download entries from String items. A type chosen at construction decides the label text
 * and icon on every row. onCreateView inflates item_download_data into a VH that finds its views
 * once. onBindViewHolder reads the type property and sets the label and icon to match.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

import java.util.ArrayList

class DownloadDataAdapter constructor(context: Context, list: ArrayList<String>, type: Int) :
    ProBaseAdapter<String>(context, list) {
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this 0 is
     * assigned first and is then overwritten by the init block at the end of the class. Because it
     * is a var, a later change reaches only the rows that are bound after it.
     */
    var type = 0
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.item_download_data, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val data: String = list.get(position)
        // Only a type of 1 picks the norm text and icon, and any other value, 0 included, falls to
        // the data pair. Both branches set both views, so a recycled row never keeps the other
        // type's look.
        if (type == 1) {
            vh.text_data_type.text = " 篇规范"
            vh.image_data_type.setImageResource(R.mipmap.icon_download_norm)
        } else {
            vh.text_data_type.text = " 篇资料"
            vh.image_data_type.setImageResource(R.mipmap.icon_download_data)
        }
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
    }


    inner class VH constructor(view: View) : RecyclerView.ViewHolder(view){
        val iv_data: ImageView = view.findViewById(R.id.iv_data)
        val text_data_title: MediumTextView = view.findViewById(R.id.text_data_title)
        val text_data_num: MediumTextView = view.findViewById(R.id.text_data_num)
        val text_data_type: MediumTextView = view.findViewById(R.id.text_data_type)
        val image_data_type: ImageView = view.findViewById(R.id.image_data_type)

    }

    /**
     * This copies the constructor argument over the default of 0 before any row can be bound.
     */
    init {
        this.type = type
    }
}
