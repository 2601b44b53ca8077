/*
 * Binds one exam question per row in an answer-result list. Each bind builds new child adapters
 * for the question's images and options, and passes the option adapter the answer type. When a
 * result exists, it also passes the correct and chosen option letters. The result section shows
 * the chosen and correct answers joined by commas, two progress rings, a two-column grid of
 * earlier answer records and, if the question has analysis content, an HTML page in a WebView.
 * When quesResult is null, that section is hidden. VH looks up every child view once, so binding
 * only assigns data.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionChildInfo
import com.valtavia.mediumspeedonlineschool.weight.GradientRoundProgressDouble
import com.valtavia.mediumspeedonlineschool.weight.GradientRoundProgressString
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.StringUtils

/**
 * 试卷答题结果适配器
 */
class QuestionExamDetailResultAdapter(context: Context, list: ArrayList<QuestionChildInfo>) :
    ProBaseAdapter<QuestionChildInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(
            inflater.inflate(
                R.layout.item_question_detail,
                parent, false
            )
        )
    }

    /**
     * Every bind replaces the child adapters and layout managers, so a recycled holder never keeps
     * an earlier question's images or options.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        //标题
        vh.tv_question_title.text = info!!.title
        //题目图片
        val adapterImage = QuestionDetailImgAdapter(context, info.imgarr)
        vh.recycler_image.adapter = adapterImage
        vh.recycler_image.layoutManager = LinearLayoutManager(context)
        //已做过题的选项列表
        val adapter = QuestionResultItemAdapter2(context, info.options)
        //设置题目类型，有文本、图片
        adapter.answer_type = info.answer_type
        vh.recycler_question_answer.adapter = adapter
        vh.recycler_question_answer.layoutManager = LinearLayoutManager(context)
        //有结果内容的时候
        if (info.quesResult != null) {
            // The option adapter gets the correct and chosen letter lists so it can mark rows;
            // when there is no result, neither is set here.
            adapter.OptionRight = info.quesResult.answerInfo
            adapter.OptionYou = info.quesResult.optionsInfo
            vh.layout_answered.visibility = View.VISIBLE
            //你的答案
            var answerYou = ""
            // Each letter is appended with a trailing comma, and the last comma is cut off
            // afterwards, e.g. ["A","C"] builds "A,C," and shows "A,C"; a null list leaves the
            // text empty.
            if (info.quesResult.optionsInfo != null) {
                for (a in info.quesResult.optionsInfo) {
                    answerYou = "$answerYou$a,"
                }
                if (answerYou.length > 1) {
                    answerYou = answerYou.substring(0, answerYou.length - 1)
                }
            }
            // Correct answers are joined the same way as the chosen ones.
            var answerRight = ""
            if (info.quesResult.answerInfo != null) {
                for (a in info.quesResult.answerInfo) {
                    answerRight = "$answerRight$a,"
                }
                if (answerRight.length > 1) {
                    answerRight = answerRight.substring(0, answerRight.length - 1)
                }
            }
            vh.tvAnswerYou.text = answerYou
            vh.tvAnswerRight.text = answerRight
            // With a nonzero recordNum, max equals progress, so the ring is full; with zero, max
            // falls back to 1 so the ring keeps a positive max while progress is 0.
            if (info.quesResult.recordNum != 0) {
                vh.proTotal.max = info.quesResult.recordNum.toInt()
            } else {
                vh.proTotal.max = 1
            }
            vh.proTotal.progress = info.quesResult.recordNum.toInt()
            // Accuracy is drawn against a fixed scale of 0 to 100.
            vh.proRightRate.max = 100
            vh.proRightRate.progress = info.quesResult.accuracy
            //用户之前的答题结果
            vh.recycler_answer_times.layoutManager = GridLayoutManager(context, 2)
            // Earlier answer records from quesResult.options are laid out two per row.
            val answeradapter = AnswerAdapter(context, info.quesResult.options)
            vh.recycler_answer_times.adapter = answeradapter
            // The analysis block is shown only for content that is neither null nor empty.
            if (info.content == null || info.content == "") {
                vh.layout_parsing.visibility = View.GONE
            } else {
                vh.layout_parsing.visibility = View.VISIBLE
                //解析内容
                val webSettings = vh.webParsing.settings
                // Wide viewport with overview mode fits the page to the view width, zoom is off,
                // and text zoom stays at 100, so the analysis renders at its own font size.
                webSettings.useWideViewPort = true //支持viewport
                webSettings.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存
                webSettings.loadWithOverviewMode = true //自适应屏幕
                webSettings.setSupportZoom(false) //不支持缩放
                webSettings.javaScriptEnabled = true //可以用JS
                webSettings.builtInZoomControls = false //不使用内置缩放控件
                webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING //文本自适应屏幕
                webSettings.textZoom = 100 //web页面字体放大倍数
                // The content is wrapped by StringUtils.getHtmlData and loaded as UTF-8 HTML with
                // no base URL.
                vh.webParsing.loadDataWithBaseURL(
                    null,
                    StringUtils.getHtmlData(info.content),
                    "text/html",
                    "utf-8",
                    null
                )
            }
        } else {
            // Without a result, the answered section is hidden and the WebView is not loaded on
            // this bind.
            vh.layout_answered.visibility = View.GONE
        }
    }

    /**
     * Payload-based partial updates are ignored; a row changes only through a full bind.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {}
    /**
     * Holds the row's child views, each found once when the holder is created.
     */
    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_question_title: MediumTextView
        val recycler_question_answer: RecyclerView
        val recycler_image: RecyclerView
        val layout_answered: LinearLayout
        val tvAnswerRight: MediumTextView
        val tvAnswerYou: MediumTextView
        val proTotal: GradientRoundProgressString
        val proRightRate: GradientRoundProgressDouble
        val recycler_answer_times: RecyclerView
        val layout_parsing: LinearLayout
        val webParsing: WebView

        init {
            tv_question_title = itemView.findViewById(R.id.tv_question_title)
            recycler_question_answer = itemView.findViewById(R.id.recycler_question_answer)
            recycler_image = itemView.findViewById(R.id.recycler_image)
            layout_answered = itemView.findViewById(R.id.layout_answered)
            tvAnswerRight = itemView.findViewById(R.id.tvAnswerRight)
            tvAnswerYou = itemView.findViewById(R.id.tvAnswerYou)
            proTotal = itemView.findViewById(R.id.proTotal)
            proRightRate = itemView.findViewById(R.id.proRightRate)
            recycler_answer_times = itemView.findViewById(R.id.recycler_answer_times)
            layout_parsing = itemView.findViewById(R.id.layout_parsing)
            webParsing = itemView.findViewById(R.id.webParsing)
        }
    }
}
