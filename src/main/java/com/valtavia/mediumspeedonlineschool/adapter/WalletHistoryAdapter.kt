/*
 * Shows each WalletInfo as one row in a RecyclerView list of wallet records. onCreateView inflates
 * the row layout and wraps it in VH, which finds its three text views once. onBindViewHolder then
 * fills those views from the list entry at that position. The type field picks the amount's sign
 * and colour.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.info.WalletInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

/**
 * 钱包记录Adapter
 */

class WalletHistoryAdapter(context: Context, list: ArrayList<WalletInfo>) : ProBaseAdapter<WalletInfo>(context, list) {
    /**
     * 更新ViewHolder
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = inflater.inflate(R.layout.item_wallet_history, parent, false)
        return VH(v)
    }

    /**
     * 绑定ViewHolder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast assumes every holder came from this adapter's onCreateView; a holder of any
        // other class throws ClassCastException here.
        val vh = holder as VH
        val walletInfo = list[position]
        vh.text_wallet_title.text = walletInfo.zf_type_title
        vh.text_wallet_time.text = walletInfo.create_time
        // Only type 1 gets a grey amount with "-". Any other value, such as 0 or 2, falls to the
        // else branch and gets a red amount with "+". The sign goes in front of whatever
        // stringToFormat returns for pay_price as a string.
        if (walletInfo.type == 1) {//支出
            vh.text_wallet_amount.setTextColor(Color.parseColor("#999999"))
            vh.text_wallet_amount.text = "-" + walletInfo.stringToFormat(walletInfo.pay_price.toString())
        } else {//收入
            vh.text_wallet_amount.setTextColor(Color.parseColor("#F1616C"))
            vh.text_wallet_amount.text = "+" + walletInfo.stringToFormat(walletInfo.pay_price.toString())
        }
    }

    /**
     * The three views are looked up once when the row is created, so rebinding a recycled row
     * reuses them.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_wallet_title = view.findViewById<MediumTextView>(R.id.text_wallet_title)
        val text_wallet_time = view.findViewById<MediumTextView>(R.id.text_wallet_time)
        val text_wallet_amount = view.findViewById<MediumTextView>(R.id.text_wallet_amount)
    }

}
