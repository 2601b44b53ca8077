/*
 * Lists course brands as category chips from item_question_category, each titled by its
 * CourseBrand. The brand's select flag alone decides the look: selected chips get a blue rounded
 * background with white text, and others get the app's rounded background with colorText4.
 * Changing the highlighted chip therefore means updating the flags and rebinding.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

import java.util.ArrayList

class QuestionCategoryAdapter(
    context: Context,list:ArrayList<CourseBrand>
): ProBaseAdapter<CourseBrand>(context,list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_question_category,parent,false))
    }
    inner class VH(item_view: View)
        : RecyclerView.ViewHolder(item_view){
        val text_category = item_view.findViewById<MediumTextView>(R.id.text_category)

    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val brand = list[position]
        vh.text_category.text=brand.title
        // Both branches set the background and text color, so a recycled chip never keeps the
        // selected style of an earlier brand.
        if (brand.select) {
            vh.text_category.setBackgroundResource(R.drawable.btn_login_blue_round)
            vh.text_category.setTextColor(context.resources.getColor(R.color.white))
        }else{
            vh.text_category.setBackgroundResource(R.drawable.bg_app_round)
            vh.text_category.setTextColor(context.resources.getColor(R.color.colorText4))
        }
    }
}
