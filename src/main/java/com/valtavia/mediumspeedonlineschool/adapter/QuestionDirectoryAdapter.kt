/*
 * Shows a list of QuestionErrorListInfo entries as rows of item_question_directory, with one row
 * per list element. The constructor's type marks every row the same way: 2 gives a red point with
 * the label "收藏", and any other value gives a blue point with "答错". Each bind writes the item's
 * title and num into the row.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionErrorListInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

/**
 * type is a public var that is read on each bind, so changing it only affects rows bound after the
 * change, not rows already on screen.
 */
class QuestionDirectoryAdapter(context: Context, list: ArrayList<QuestionErrorListInfo>,var type:Int) :
    ProBaseAdapter<QuestionErrorListInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_question_directory, parent, false)
        return VH(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val item = list[position]
        // Only the exact value 2 picks the red style; 0, 1, negatives and every other number fall
        // through to the blue style.
        if(type==2){
            holder.ivPoint.setImageResource(R.drawable.bg_red_point)
            holder.tvType.text = "收藏"
        }else{
            holder.ivPoint.setImageResource(R.drawable.bg_blue_point)
            holder.tvType.text = "答错"
        }
        holder.tvTitle.text = item.title
        // Prefixing an empty string turns the numeric num into a String for the text field.
        holder.tvNumber.text = "" + item.num
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    /**
     * Looks up the four row views once per inflated row, so rebinding a recycled row does no
     * further findViewById calls.
     */
    inner class VH(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val ivPoint = rootView.findViewById<ImageView>(R.id.ivPoint)
        val tvType = rootView.findViewById<MediumTextView>(R.id.tvType)
        val tvTitle = rootView.findViewById<MediumTextView>(R.id.tvTitle)
        val tvNumber = rootView.findViewById<MediumTextView>(R.id.tvNumber)
    }


}
