/*
 * Lists feedback types, one row per entry, showing only each entry's title in a MediumTextView
 * inflated from item_feedback_type. The adapter sets no click handling of its own. onUpdateHolder
 * is left empty, so all row content is written in onBindViewHolder.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.info.FeedBackTypeInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import java.util.ArrayList

class FeedBackTypeAdapter constructor(context: Context, list: ArrayList<FeedBackTypeInfo>) :
    ProBaseAdapter<FeedBackTypeInfo>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_feedback_type, parent, false))
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mHolder = (holder as VH)
        // The entry is taken by the bound position from the list passed to the constructor.
        val data = (list[position] as FeedBackTypeInfo)!!
        mHolder.text_content.text = data.title
    }

    inner class VH constructor(view: View) : RecyclerView.ViewHolder(view) {
        val text_content = view.findViewById<MediumTextView>(R.id.text_content)//类型
    }
}
