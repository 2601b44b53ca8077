/*
 * Binds MyQuestionListInfo entries to question-bank rows with a cover image, title, question
 * count, average and own accuracy, answered count and expiry date. ProBaseAdapter supplies the
 * list and the inflater. onCreateView builds VH, which looks up the views once, and
 * onBindViewHolder fills them on each full bind. Two public flags set before binding change the
 * display: type hides the go button, and showOver allows the expiry badge.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.info.MyQuestionListInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

class MyQuestionsAdapter(context: Context, list:ArrayList<MyQuestionListInfo>):ProBaseAdapter<MyQuestionListInfo>(context,list) {
   /**
    * When this is false, tv_timeOver stays hidden whatever expire_title holds.
    */
   var showOver = true

    /**
     * A value of 1 hides tv_go on bound rows, and any other value leaves its visibility unchanged.
     */
    var type = 0
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflater.inflate(R.layout.item_my_question,parent,false).run { VH(this) }
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        list[position].apply {
            // Glide scales the image to fit, rounds its corners with a 10-pixel radius and
            // cross-fades it in once it loads.
            Glide.with(context).load(imgurl)
                .apply(RequestOptions().transforms(FitCenter(), RoundedCorners(10)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.iv_question)
            holder.text_question_title.setText(title)
            holder.text_question_detail.setText("（共${count}题  平均正确率 ${p_correct}%）")
            // correct drives both the bar and the percentage text, so a value of 75 sets the bar
            // to 75 and the label to 75%.
            holder.progress.setProgress(correct)
            holder.text_question_rate.setText("${correct}%")
            holder.text_question_answer.setText("已答 ${do_number}")

            if (type == 1){
                holder.tv_go.visibility=View.GONE
            }
            // The expiry text, color and background are set on every bind, so a recycled row
            // always takes this row's style.
            holder.tvCourseTime.setText("到期时间：$end_time")
            holder.tvCourseTime.setTextColor(Color.parseColor("#5E6784"))
            holder.tvCourseTime.setBackgroundResource(R.drawable.bg_course_end_time)
            if (expire_title == null || expire_title.equals("")){
                holder.tv_timeOver.visibility = View.GONE
            }else{
                holder.tv_timeOver.visibility = View.VISIBLE
            }
            // This check decides the final visibility. tv_timeOver shows only when showOver is
            // true and expire_title is neither null nor empty, so showOver false with expire_title
            // set still hides it.
            if (!showOver || expire_title == null || expire_title.equals("")){
                holder.tv_timeOver.visibility = View.GONE
            }else{
                holder.tv_timeOver.visibility = View.VISIBLE
            }
        }
    }


    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_question: ImageView = itemView.findViewById(R.id.iv_question)
        var tv_timeOver: MediumTextView = itemView.findViewById(R.id.tv_timeOver)
        var text_question_title: MediumTextView = itemView.findViewById(R.id.text_question_title)
        var text_question_detail: MediumTextView =itemView.findViewById(R.id.text_question_detail)
        var tvCourseTime: MediumTextView = itemView.findViewById(R.id.tvCourseTime)
        var progress: ZzHorizontalProgressBar = itemView.findViewById(R.id.progress)
        var text_question_rate: MediumTextView = itemView.findViewById(R.id.text_question_rate)
        var text_question_answer: MediumTextView = itemView.findViewById(R.id.text_question_answer)
        var tv_go: MediumTextView = itemView.findViewById(R.id.tv_go)
    }

}
