/*
 * Renders each QuestionChildInfo as a question card with a title, a nested list of images and a
 * nested list of answer options run by QuestionExamItemAdapter2. Each card gets its own tap
 * listener, which edits that item's options and myOptions directly, so the selection lives in the
 * data list and survives view recycling. Types 1 and 3 allow one choice. Other types toggle
 * choices and keep myOptions ordered by letter from A to J. Once quesResult carries optionsInfo,
 * taps are ignored, and the answer adapter is given that result to display.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.question.info.QuestionChildInfo
import com.valtavia.mediumspeedonlineschool.weight.GradientRoundProgressDouble
import com.valtavia.mediumspeedonlineschool.weight.GradientRoundProgressString
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

class QuestionExamDetailAdapter(context: Context, list: ArrayList<QuestionChildInfo>) : ProBaseAdapter<QuestionChildInfo>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_question_detail, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val list_item = list[position]
        holder.tv_question_title.text = list_item.title
        // Each bind builds a fresh image adapter and layout manager, so nothing from the holder's
        // previous item carries over into the nested list.
        val questionDetailImgAdapter = QuestionDetailImgAdapter(context, list_item.imgarr)
        holder.recycler_image.adapter = questionDetailImgAdapter
        holder.recycler_image.layoutManager = LinearLayoutManager(context)

        val questionAnswerAdapter = QuestionExamItemAdapter2(context, list_item.options)
        // answer_type is set before the adapter is attached, so the first layout pass already sees
        // it.
        questionAnswerAdapter.answer_type = list_item.answer_type
        holder.recycler_question_answer.adapter = questionAnswerAdapter
        holder.recycler_question_answer.layoutManager = LinearLayoutManager(context)

        // The callback captures this bind's list_item and questionAnswerAdapter, so a tap always
        // edits the item currently shown in this holder, and rebinding replaces the listener.
        questionAnswerAdapter.getListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {
            }

            override fun onItemClick(position: Int) {
                //已经显示结果就不让点了
                if (list_item.quesResult != null) {
                    if (list_item.quesResult?.optionsInfo != null) {
                        return
                    }
                }
                // myOptions is created on first tap so that the null-safe calls below act on a
                // real list instead of silently doing nothing.
                if (list_item.myOptions == null) {
                    list_item.myOptions = arrayListOf()
                }

                //类型1和3只能单选，其余可多选并按字母排序
                if (list_item.tmType == 1 || list_item.tmType == 3) {
                    // All flags are cleared first so exactly one option stays checked. Tapping the
                    // already chosen option keeps it chosen rather than deselecting it.
                    for (optionsDTO in list_item.options) {
                        optionsDTO.check = false
                    }
                    list_item.options[position].check = true
                    list_item.myOptions?.clear()
                    list_item.myOptions?.add(list_item.options[position])
                } else {
                    // A null check counts as unchecked, so the first tap on a null flag sets it to
                    // true.
                    list_item.options[position].check = list_item.options[position].check != true
                    // Membership uses the option objects taken from options, so a second tap on
                    // the same option removes it and its flag has just flipped back to false.
                    if (list_item.myOptions?.contains(list_item.options[position]) == true) {
                        list_item.myOptions?.remove(list_item.options[position])
                    } else {
                        // The new selection is rebuilt through one bucket per letter so that
                        // myOptions comes out sorted whatever the tap order. For example, with
                        // myOptions [A, C], tapping B fills buckets A, B and C and gives [A, B,
                        // C].
                        var optionsAList = arrayListOf<QuestionChildInfo.OptionsDTO>()
                        var optionsBList = arrayListOf<QuestionChildInfo.OptionsDTO>()
                        var optionsCList = arrayListOf<QuestionChildInfo.OptionsDTO>()
                        var optionsDList = arrayListOf<QuestionChildInfo.OptionsDTO>()
                        var optionsEList = arrayListOf<QuestionChildInfo.OptionsDTO>()
                        var optionsFList = arrayListOf<QuestionChildInfo.OptionsDTO>()
                        var optionsGList = arrayListOf<QuestionChildInfo.OptionsDTO>()
                        var optionsHList = arrayListOf<QuestionChildInfo.OptionsDTO>()
                        var optionsIList = arrayListOf<QuestionChildInfo.OptionsDTO>()
                        var optionsJList = arrayListOf<QuestionChildInfo.OptionsDTO>()
                        // Entries whose zm is not one of A to J match no branch and are left out
                        // of the rebuilt list.
                        for (optionsDTO in (list_item.myOptions ?: arrayListOf())) {
                            when (optionsDTO.zm) {
                                "A" -> {
                                    optionsAList.add(optionsDTO)
                                }
                                "B" -> {
                                    optionsBList.add(optionsDTO)
                                }
                                "C" -> {
                                    optionsCList.add(optionsDTO)
                                }
                                "D" -> {
                                    optionsDList.add(optionsDTO)
                                }
                                "E" -> {
                                    optionsEList.add(optionsDTO)
                                }
                                "F" -> {
                                    optionsFList.add(optionsDTO)
                                }
                                "G" -> {
                                    optionsGList.add(optionsDTO)
                                }
                                "H" -> {
                                    optionsHList.add(optionsDTO)
                                }
                                "I" -> {
                                    optionsIList.add(optionsDTO)
                                }
                                "J" -> {
                                    optionsJList.add(optionsDTO)
                                }
                            }
                        }
                        // The tapped option joins its letter's bucket. Its check flag was already
                        // flipped above, whether or not its letter is in A to J.
                        when (list_item.options[position].zm) {
                            "A" -> {
                                optionsAList.add(list_item.options[position])
                            }
                            "B" -> {
                                optionsBList.add(list_item.options[position])
                            }
                            "C" -> {
                                optionsCList.add(list_item.options[position])
                            }
                            "D" -> {
                                optionsDList.add(list_item.options[position])
                            }
                            "E" -> {
                                optionsEList.add(list_item.options[position])
                            }
                            "F" -> {
                                optionsFList.add(list_item.options[position])
                            }
                            "G" -> {
                                optionsGList.add(list_item.options[position])
                            }
                            "H" -> {
                                optionsHList.add(list_item.options[position])
                            }
                            "I" -> {
                                optionsIList.add(list_item.options[position])
                            }
                            "J" -> {
                                optionsJList.add(list_item.options[position])
                            }
                        }
                        // Clearing and refilling in bucket order replaces the old contents with
                        // the sorted set in place, keeping the same list instance.
                        list_item.myOptions?.clear()
                        list_item.myOptions?.addAll(optionsAList)
                        list_item.myOptions?.addAll(optionsBList)
                        list_item.myOptions?.addAll(optionsCList)
                        list_item.myOptions?.addAll(optionsDList)
                        list_item.myOptions?.addAll(optionsEList)
                        list_item.myOptions?.addAll(optionsFList)
                        list_item.myOptions?.addAll(optionsGList)
                        list_item.myOptions?.addAll(optionsHList)
                        list_item.myOptions?.addAll(optionsIList)
                        list_item.myOptions?.addAll(optionsJList)
                    }
                }
                // Only the nested option list is refreshed; the outer card is not rebound.
                questionAnswerAdapter.notifyDataSetChanged()

            }
        })

        // With a result present, the check flags are left as they are and OptionYou carries what
        // the answer adapter needs to show the outcome.
        if (list_item.quesResult != null) {
            //显示答案
            questionAnswerAdapter.OptionYou = list_item.quesResult?.optionsInfo
            questionAnswerAdapter.notifyDataSetChanged()
        } else {
            // Without a result, each option's check flag is set from myOptions on each bind.
            // myOptions is left as it is.
            questionAnswerAdapter.OptionYou = null
            // Options equal to an entry in myOptions are checked, all others are unchecked, and a
            // null myOptions leaves every option unchecked.
            for (optionsDTO in list_item.options) {
                optionsDTO.check = list_item.myOptions?.contains(optionsDTO) == true
            }
            questionAnswerAdapter.notifyDataSetChanged()
        }

    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    /**
     * Holds the lookups from item_question_detail. onBindViewHolder fills only tv_question_title,
     * recycler_image and recycler_question_answer.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tv_question_title = view.findViewById<MediumTextView>(R.id.tv_question_title)
        val recycler_image = view.findViewById<RecyclerView>(R.id.recycler_image)
        val recycler_question_answer = view.findViewById<RecyclerView>(R.id.recycler_question_answer)
        val layout_answered = view.findViewById<LinearLayout>(R.id.layout_answered)
        val tvAnswerRight = view.findViewById<MediumTextView>(R.id.tvAnswerRight)
        val tvAnswerYou = view.findViewById<MediumTextView>(R.id.tvAnswerYou)
        val proTotal = view.findViewById<GradientRoundProgressString>(R.id.proTotal)
        val proRightRate = view.findViewById<GradientRoundProgressDouble>(R.id.proRightRate)
        val recycler_answer_times = view.findViewById<RecyclerView>(R.id.recycler_answer_times)
        val layout_parsing = view.findViewById<LinearLayout>(R.id.layout_parsing)
        val webParsing = view.findViewById<WebView>(R.id.webParsing)
    }
}
