/*
 * Binds one question per row: its title, a vertical list of its images and a list of answer
 * options whose taps record choices in info.myOptions until a result exists. Once quesResult
 * carries optionsInfo, the row switches to review mode. The option adapter receives the right and
 * chosen answers, and the answered panel shows both as comma-joined text. Two round progress views
 * show attempt count and accuracy, a two-column grid is filled by AnswerAdapter, and a WebView
 * renders the explanation HTML. Selection state is stored on the QuestionChildInfo and OptionsDTO
 * objects themselves, so it survives rebinding and scrolling.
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

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionChildInfo
import com.valtavia.mediumspeedonlineschool.weight.GradientRoundProgressDouble
import com.valtavia.mediumspeedonlineschool.weight.GradientRoundProgressString
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.StringUtils

class QuestionDetailAdapter(context: Context, list: ArrayList<QuestionChildInfo>) :
    ProBaseAdapter<QuestionChildInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_question_detail, parent, false)

        return VH(view);
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH

        val info = list[position]
        vh.tv_question_title.text = info.title

        // New image and option adapters are built on every bind, so a recycled holder never keeps
        // the previous question's adapters or listener.
        val questionImgAdapter = QuestionDetailImgAdapter(context, info.imgarr)
        vh.recycler_image.adapter = questionImgAdapter
        vh.recycler_image.layoutManager= LinearLayoutManager(context)

        val adapter = QuestionItemAdapter2(context, info.options)
        // answer_type is passed to QuestionItemAdapter2 before the adapter is attached to the
        // list.
        adapter.answer_type=info.answer_type
        vh.recycler_question_answer.adapter = adapter
        vh.recycler_question_answer.layoutManager = LinearLayoutManager(context)
        //点击事件
        adapter.getListener(object : ItemClickListener{
            override fun onItemClick(position: Int) {
                // This condition is the exact opposite of the review-mode check below, so a row is
                // either selectable or in review, never both.
                if (info.quesResult==null || (info.quesResult!=null && info.quesResult.optionsInfo==null)){
                    // myOptions is created on the first tap, so it stays null for questions the
                    // user never touched.
                    if (info.myOptions==null) info.myOptions= ArrayList()
                    // tmType 1 and 3 are treated as single choice; every other value goes to the
                    // multiple-choice branch.
                    if (info.tmType==1 || info.tmType==3){
                        //单选
                        info.options.forEach {
                            it.check=false
                        }

                        info.options[position].check=true
                        info.myOptions!!.clear()
                        info.myOptions!!.add(info.options[position])
                    }else{
                        //多选
                        info.options[position].check=!info.options[position].check
                        var isExsit=false
                        // Membership is tested with ==, so it relies on OptionsDTO equality; a
                        // tapped option already in myOptions is removed, otherwise it is added.
                        info.myOptions!!.forEach {
                            if (it == info.options[position]) {
                                isExsit=true
                            }
                        }
                        if (isExsit){
                            info.myOptions!!.remove(info.options[position])
                        }else{
                            //按选项字母排序
                            val tmpInfoOptionsA= ArrayList<QuestionChildInfo.OptionsDTO>()
                            val tmpInfoOptionsB= ArrayList<QuestionChildInfo.OptionsDTO>()
                            val tmpInfoOptionsC=ArrayList<QuestionChildInfo.OptionsDTO>()
                            val tmpInfoOptionsD= ArrayList<QuestionChildInfo.OptionsDTO>()
                            val tmpInfoOptionsE= ArrayList<QuestionChildInfo.OptionsDTO>()
                            val tmpInfoOptionsF= ArrayList<QuestionChildInfo.OptionsDTO>()
                            val tmpInfoOptionsG= ArrayList<QuestionChildInfo.OptionsDTO>()
                            val tmpInfoOptionsH= ArrayList<QuestionChildInfo.OptionsDTO>()
                            val tmpInfoOptionsI= ArrayList<QuestionChildInfo.OptionsDTO>()
                            val tmpInfoOptionsJ= ArrayList<QuestionChildInfo.OptionsDTO>()
                            info.myOptions!!.forEach {
                                when(it.zm){
                                    "A"->tmpInfoOptionsA.add(it)
                                    "B"->tmpInfoOptionsB.add(it)
                                    "C"->tmpInfoOptionsC.add(it)
                                    "D"->tmpInfoOptionsD.add(it)
                                    "E"->tmpInfoOptionsE.add(it)
                                    "F"->tmpInfoOptionsF.add(it)
                                    "G"->tmpInfoOptionsG.add(it)
                                    "H"->tmpInfoOptionsH.add(it)
                                    "I"->tmpInfoOptionsI.add(it)
                                    "J"->tmpInfoOptionsJ.add(it)
                                }
                            }
                            when(info.options[position].zm){
                                "A"->tmpInfoOptionsA.add(info.options[position])
                                "B"->tmpInfoOptionsB.add(info.options[position])
                                "C"->tmpInfoOptionsC.add(info.options[position])
                                "D"->tmpInfoOptionsD.add(info.options[position])
                                "E"->tmpInfoOptionsE.add(info.options[position])
                                "F"->tmpInfoOptionsF.add(info.options[position])
                                "G"->tmpInfoOptionsG.add(info.options[position])
                                "H"->tmpInfoOptionsH.add(info.options[position])
                                "I"->tmpInfoOptionsI.add(info.options[position])
                                "J"->tmpInfoOptionsJ.add(info.options[position])
                            }
                            info.myOptions!!.clear()
                            info.myOptions!!.addAll(tmpInfoOptionsA)
                            info.myOptions!!.addAll(tmpInfoOptionsB)
                            info.myOptions!!.addAll(tmpInfoOptionsC)
                            info.myOptions!!.addAll(tmpInfoOptionsD)
                            info.myOptions!!.addAll(tmpInfoOptionsE)
                            info.myOptions!!.addAll(tmpInfoOptionsF)
                            info.myOptions!!.addAll(tmpInfoOptionsG)
                            info.myOptions!!.addAll(tmpInfoOptionsH)
                            info.myOptions!!.addAll(tmpInfoOptionsI)
                            info.myOptions!!.addAll(tmpInfoOptionsJ)
                        }

                    }

                    // Only the option list is redrawn to show the new check flags; the outer row
                    // is not rebound.
                    adapter.notifyDataSetChanged()
                }
            }

            // Long presses on options have no effect.
            override fun onLongClick(position: Int) {

            }

        })
        if (info.quesResult!=null && info.quesResult.optionsInfo!=null){
            // The correct and chosen answers go to the option adapter, and the refresh makes it
            // redraw its rows with them.
            adapter.OptionRight = info.quesResult.answerInfo
            adapter.OptionYou = info.quesResult.optionsInfo
            adapter.notifyDataSetChanged()
            vh.layout_answered.visibility=View.VISIBLE
            // Each item is appended with a trailing comma, and the last comma is cut off; e.g. [A,
            // C] gives "A,C," and then "A,C". The length check keeps an empty list as "".
            var answerYou=""
            if (info.quesResult.optionsInfo!=null){
                info.quesResult.optionsInfo.forEach {
                    answerYou+="$it,"
                }
                if (answerYou.length>1) answerYou=answerYou.substring(0,answerYou.length-1)
            }
            var answerRight=""
            // If answerInfo is null, the right-answer text stays empty.
            if (info.quesResult.answerInfo!=null){
                info.quesResult.answerInfo.forEach {
                    answerRight+="$it,"
                }
                if (answerRight.length>1) answerRight=answerRight.substring(0,answerRight.length-1)
            }
            vh.tvAnswerYou.text = answerYou
            vh.tvAnswerRight.text=answerRight
            //统计数据
            if (info.quesResult.recordNum==0){
                vh.proTotal.max=1
            }else vh.proTotal.max=info.quesResult.recordNum
            vh.proTotal.progress=info.quesResult.recordNum
            // accuracy is drawn against a max of 100, so it is treated as a percentage.
            vh.proRightRate.max=100
            vh.proRightRate.progress=info.quesResult.accuracy
            //答题次数
            vh.recycler_answer_times.layoutManager=GridLayoutManager(context,2)
            // The grid gets quesResult.options through AnswerAdapter.
            val answerTimeInfo=AnswerAdapter(context,info.quesResult.options)
            vh.recycler_answer_times.adapter=answerTimeInfo
            //解析
            if (info.content!=null && info.content!=""){
                vh.layout_parsing.visibility=View.VISIBLE
                // Wide viewport with overview mode fits the page to the view width. Caching is
                // off, zoom is disabled and JavaScript is enabled.
                val webSetting= vh.webParsing.settings
                webSetting.useWideViewPort=true
                webSetting.cacheMode= WebSettings.LOAD_NO_CACHE
                webSetting.loadWithOverviewMode=true
                webSetting.setSupportZoom(false)
                webSetting.javaScriptEnabled=true
                webSetting.builtInZoomControls=false
                // Consuming long presses and turning off long-clickable keeps the WebView from
                // starting text selection or a context menu.
                vh.webParsing.setOnLongClickListener(object : View.OnLongClickListener{
                    override fun onLongClick(v: View?): Boolean {
                        return true
                    }
                })
                vh.webParsing.isLongClickable=false
                // The content is wrapped by StringUtils.getHtmlDataSetFontSize at size 14 and
                // loaded with no base URL; the !! throws if that helper returns null.
                vh.webParsing.loadDataWithBaseURL(null,
                    StringUtils.getHtmlDataSetFontSize(info.content,14)!!,"text/html","utf-8",null)
            }else{
                vh.layout_parsing.visibility=View.GONE
            }
        }else{
            // Without a result the whole answered panel is hidden, so a recycled holder does not
            // show another question's statistics.
            vh.layout_answered.visibility=View.GONE
        }
    }

    /**
     * Payload-based partial updates are ignored; all binding happens in onBindViewHolder.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * Each view is looked up once when a row is inflated and reused on every later bind.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tv_question_title=view.findViewById<MediumTextView>(R.id.tv_question_title)
        val recycler_question_answer=view.findViewById<RecyclerView>(R.id.recycler_question_answer)
        val recycler_image=view.findViewById<RecyclerView>(R.id.recycler_image)

        val layout_answered=view.findViewById<LinearLayout>(R.id.layout_answered)
        val tvAnswerRight=view.findViewById<MediumTextView>(R.id.tvAnswerRight)
        val tvAnswerYou=view.findViewById<MediumTextView>(R.id.tvAnswerYou)
        val proTotal=view.findViewById<GradientRoundProgressString>(R.id.proTotal)
        val proRightRate=view.findViewById<GradientRoundProgressDouble>(R.id.proRightRate)
        val recycler_answer_times=view.findViewById<RecyclerView>(R.id.recycler_answer_times)
        val layout_parsing=view.findViewById<LinearLayout>(R.id.layout_parsing)
        val webParsing=view.findViewById<WebView>(R.id.webParsing)
    }
}
