/*
 * Binds each AddressInfo in the list to an item_address row, showing its address, name and phone
 * plus a default badge. Every row's delete area and edit icon get the one listener passed to the
 * constructor. Each of those views also carries its row position as its tag, so the tag is the
 * only thing on the view that tells rows apart. onCreateView inflates the row and builds VH, which
 * looks up its views once, and onBindViewHolder then fills them for each position.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseAdapter
import com.valtavia.mediumspeedonlineschool.info.AddressInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

import java.util.ArrayList

class AddressAdapter(context: Context, list: ArrayList<AddressInfo>, click: View.OnClickListener) : BaseAdapter<AddressInfo>(context, list, click) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        vh.text_address_address.text = info.xxAddress
        vh.text_address_name.text = info.username
        vh.text_address_phone.text = info.mobile
        // Only a value of exactly 1 shows the badge, and null or any other number hides it. Both
        // branches set visibility because a recycled row may still show the badge from an earlier
        // address.
        if (info.isDefault != null && info.isDefault == 1) {
            vh.image_address_mo.visibility = View.VISIBLE
        } else {
            vh.image_address_mo.visibility = View.GONE
        }
        // The position is written again on every bind because a recycled view can move to a
        // different position.
        vh.text_address_delete.tag = position
        vh.iv_edit.tag = position
        vh.text_address_delete.setOnClickListener(click)
        vh.iv_edit.setOnClickListener(click)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_address, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {}

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_address_mo: MediumTextView
        val text_address_name: MediumTextView
        val text_address_phone: MediumTextView
        val text_address_address: MediumTextView
        val text_address_delete: LinearLayout
        val iv_edit: ImageView

        init {
            image_address_mo = view.findViewById(R.id.text_default)
            text_address_name = view.findViewById(R.id.text_address_name)
            text_address_phone = view.findViewById(R.id.text_address_phone)
            text_address_address = view.findViewById(R.id.text_address_address)
            text_address_delete = view.findViewById(R.id.address_delete)
            iv_edit = view.findViewById(R.id.iv_edit)
        }
    }
}
