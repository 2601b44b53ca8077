/*
 * Shows comments on a question, one item_question_comment row per QuestionInfo.CommentInfo. Each
 * row has a round avatar, a name passed through StringUtils.getXing, the date, the text and a like
 * control. The like count and icon come from zan_num and is_zan. Every like view shares the click
 * listener given to the constructor and is tagged with its row position, so a tap can be traced
 * back to an entry in list.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.BaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionInfo
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.StringUtils

import java.util.ArrayList

/**
 * 题库解析adapter
 */
class QuestionCommentAdapter(context: Context,list:ArrayList<QuestionInfo.CommentInfo>,click:View.OnClickListener)
    : BaseAdapter<QuestionInfo.CommentInfo>(context,list,click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_question_comment,parent,false))
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
            ImageUtil.getInstance().loadCircleImage(context,holder.ivHead,info.head_icon,0)
            holder.tvName.text = StringUtils.getXing(info.nickname)
            holder.tvTime.text = info.create_date
            // A count of exactly 0 shows the word 赞 in place of a number. Any other count is shown
            // as its string form, so 12 gives "12".
            if (info.zan_num != null && info.zan_num == 0) {
                holder.tvLikes.text = "赞"
            } else {
                holder.tvLikes.text = info.zan_num.toString()+""
            }
            // Only is_zan equal to 1 picks the liked icon, which is set as the left compound
            // drawable. Null or any other value shows the unliked icon.
            if (info.is_zan != null && info.is_zan == 1) {
                holder.tvLikes.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.mipmap.icon_comment_liked), null, null, null)
            } else {
                holder.tvLikes.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.mipmap.icon_comment_unlike), null, null, null)
            }
            holder.tvContent.text = info.content
            // The tag is refreshed on each bind because recycled rows move to new positions. The
            // listener receives the tapped view and can read the position from it.
            holder.tvLikes.tag = position
            holder.tvLikes.setOnClickListener(click)
    }
    inner class VH(item_view: View)
        : RecyclerView.ViewHolder(item_view){
        val tvLikes = item_view.findViewById<MediumTextView>(R.id.tvLikes)
        val ivHead = item_view.findViewById<ImageView>(R.id.ivHead)
        val tvName = item_view.findViewById<MediumTextView>(R.id.tvName)
        val tvTime = item_view.findViewById<MediumTextView>(R.id.tvTime)
        val tvContent = item_view.findViewById<MediumTextView>(R.id.tvContent)
    }
}
