/*
 * Lists withdrawal records held as WalletInfo in a RecyclerView. onCreateView inflates the
 * withdrawal row layout and wraps it in VH, which finds three text views once. onBindViewHolder
 * writes the time, amount and status title for each position. onUpdateHolder, the payload update
 * hook, is left empty.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.info.WalletInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

class WithdrawAdapter(context: Context, list: ArrayList<WalletInfo>) : ProBaseAdapter<WalletInfo>(context, list) {
    /**
     * 更新ViewHolder
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = inflater.inflate(R.layout.item_withdraw_history, parent, false)
        return VH(v)
    }

    /**
     * 绑定ViewHolder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on the holder being a VH made by this adapter's onCreateView.
        val vh = holder as VH
        val walletInfo = list[position]
        vh.tvWithdrawTime.text = walletInfo.create_time
        // tx_price goes through stringToFormat and is prefixed with "￥ ". Unlike wallet-history
        // rows, no plus or minus sign is shown.
        vh.tvWithdrawAmount.text = "￥ ${walletInfo.stringToFormat(walletInfo.tx_price)}"
        vh.tvWithdrawState.text = walletInfo.dk_status_title
    }

    /**
     * The lookups run once per inflated row and are kept for every later bind.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvWithdrawTime = view.findViewById<MediumTextView>(R.id.tvWithdrawTime)
        val tvWithdrawAmount = view.findViewById<MediumTextView>(R.id.tvWithdrawAmount)
        val tvWithdrawState = view.findViewById<MediumTextView>(R.id.tvWithdrawState)
    }
}
