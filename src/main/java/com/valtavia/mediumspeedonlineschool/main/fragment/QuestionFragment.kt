/*
 * Shows the question-bank home screen and gates each practice entry behind purchase and
 * closed-state checks. On becoming visible it titles the toolbar with the current second-level
 * category and, if a token is stored, posts the index request; handler receives the reply, keeps
 * it in questionIndexInfo, updates Apps.QUESTION_IS_BUY and fills the counters and entry
 * descriptions. Every entry click first calls isBuyQuestion, then isClose, and opens its screen
 * only if both pass, so the clicks depend on the index reply having been handled. Failing a check
 * shows one of two reusable dialogs. The closed-bank dialog leads to dialing support, asking for
 * CALL_PHONE first and resuming in onPermissionsGranted.
 */
package com.valtavia.mediumspeedonlineschool.main.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.ProV4Fragment
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.dialog.QuestionTipsDialog
import com.valtavia.mediumspeedonlineschool.login.LoginActivity
import com.valtavia.mediumspeedonlineschool.question.ChapterExercisesActivity
import com.valtavia.mediumspeedonlineschool.question.ChooseCategoryActivity
import com.valtavia.mediumspeedonlineschool.question.QuestionBrandAct
import com.valtavia.mediumspeedonlineschool.question.QuestionBuyActivity
import com.valtavia.mediumspeedonlineschool.question.QuestionCollectActivity
import com.valtavia.mediumspeedonlineschool.question.QuestionErrorActivity
import com.valtavia.mediumspeedonlineschool.question.QuestionErrorDetailListActivity
import com.valtavia.mediumspeedonlineschool.question.QuestionRankActivity
import com.valtavia.mediumspeedonlineschool.question.QuestionSearchActivity
import com.valtavia.mediumspeedonlineschool.question.QuestionSimulationActivity
import com.valtavia.mediumspeedonlineschool.question.info.QuestionIndexInfo
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.valtavia.mediumspeedonlineschool.weight.RegularTextView
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.CallPhoneUtil
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * Fragment whose click handlers read questionIndexInfo, which only handler fills after
 * getQuestionData's request completes.
 */
class QuestionFragment : ProV4Fragment() {
    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_question
    }

    /**
     * The check order matters: a bank that is neither bought nor open shows the purchase prompt,
     * never the closed prompt.
     */
    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<BoldTextView>(R.id.tv_toolbar_title).setOnClickListener {
            startActivity(Intent(context, ChooseCategoryActivity::class.java))
        }
        requireView().findViewById<RegularTextView>(R.id.text_search_question)
            .setOnClickListener {
            startActivity(Intent(context, QuestionSearchActivity::class.java))
            }
        requireView().findViewById<MediumTextView>(R.id.text_question_year)
            .setOnClickListener{
                if(!isBuyQuestion()){
                    showBuyTips()
                    return@setOnClickListener
                }
                if(isClose()){
                    showCloseTips()
                    return@setOnClickListener
                }
                // The year entry passes type 1 to QuestionBrandAct and the predict entry below
                // passes type 2; otherwise the two entries behave the same.
                showQuestionBrandAction(1)
            }
        requireView().findViewById<MediumTextView>(R.id.text_question_real)
            .setOnClickListener{
                if(!isBuyQuestion()){
                    showBuyTips()
                    return@setOnClickListener
                }
                if(isClose()){
                    showCloseTips()
                    return@setOnClickListener
                }
                // The two simulation entries open the same activity and differ only in the title
                // and the AnswerType extra, 2 here and 3 for the comprehensive one.
                val intent = Intent(context, QuestionSimulationActivity::class.java)
                intent.putExtra("title", "章节模拟")
                intent.putExtra("AnswerType", 2)
                startActivity(intent)
            }
        requireView().findViewById<MediumTextView>(R.id.text_question_predict)
            .setOnClickListener{
                if(!isBuyQuestion()){
                    showBuyTips()
                    return@setOnClickListener
                }
                if(isClose()){
                    showCloseTips()
                    return@setOnClickListener
                }
                showQuestionBrandAction(2);
            }

        requireView().findViewById<MediumTextView>(R.id.text_question_comp)
            .setOnClickListener{
                if(!isBuyQuestion()){
                    showBuyTips()
                    return@setOnClickListener
                }
                if(isClose()){
                    showCloseTips()
                    return@setOnClickListener
                }
                val intent = Intent(context, QuestionSimulationActivity::class.java)
                intent.putExtra("title", "综合模拟")
                intent.putExtra("AnswerType", 3)
                startActivity(intent)
            }

         requireView().findViewById<LinearLayout>(R.id.layout_every_day).setOnClickListener {
             if(!isBuyQuestion()){
                 showBuyTips()
                 return@setOnClickListener
             }
             if(isClose()){
                 showCloseTips()
                 return@setOnClickListener
             }

             // A null list and an empty list both end in the same toast, so get(0) below always
             // has an element.
             if(questionIndexInfo?.day_practice == null || questionIndexInfo?.day_practice?.size == 0){
                 showToastShort(context!!, "暂无每日一练")
                 return@setOnClickListener
             }

            // Only the first day_practice entry is sent, under "info", with type 3.
            val intent = Intent(context!!, QuestionErrorDetailListActivity::class.java)
            intent.putExtra("type", 3)
            intent.putExtra("info",questionIndexInfo?.day_practice?.get(0))
            startActivity(intent)
        }


        requireView().findViewById<LinearLayout>(R.id.layout_chapter).setOnClickListener {
            if(!isBuyQuestion()){
                showBuyTips()
                return@setOnClickListener
            }
            if(isClose()){
                showCloseTips()
                return@setOnClickListener
            }
            startActivity(Intent(context, ChapterExercisesActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.layout_rank).setOnClickListener {
            if(!isBuyQuestion()){
                showBuyTips()
                return@setOnClickListener
            }
            if(isClose()){
                showCloseTips()
                return@setOnClickListener
            }
            startActivity(Intent(context, QuestionRankActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.layout_my_question_error).setOnClickListener {
            if(!isBuyQuestion()){
                showBuyTips()
                return@setOnClickListener
            }
            if(isClose()){
                showCloseTips()
                return@setOnClickListener
            }
            startActivity(Intent(context, QuestionErrorActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.layout_my_question_collect).setOnClickListener {
            if(!isBuyQuestion()){
                showBuyTips()
                return@setOnClickListener
            }
            if(isClose()){
                showCloseTips()
                return@setOnClickListener
            }
            startActivity(Intent(context, QuestionCollectActivity::class.java))
        }
    }


    override fun initData() {

    }
    override fun processLogic(savedInstanceState: Bundle?) {

    }

    /**
     * Both dialogs are built once on first use and reused afterwards.
     */
    var buyDailog : QuestionTipsDialog? = null;
    var coloseDailog:QuestionTipsDialog? = null
    private fun showCloseTips(){
        if(coloseDailog == null){
            // Built with message, button label and listener; only clicks on tvSure are handled,
            // and any other view id falls through the when.
            coloseDailog = QuestionTipsDialog("该题库已被关闭，请联系客服","联系客服", View.OnClickListener {
                when(it?.id){
                    R.id.tvSure -> {
                        // The dialog is dismissed before the permission request, so the system
                        // permission prompt is not shown over it.
                        coloseDailog?.dismiss()
                        if (!hasLocationAndContactsPermissions(Manifest.permission.CALL_PHONE)) {
                            // Request code 5555 is the one onPermissionsGranted checks before
                            // dialing.
                            EasyPermissions.requestPermissions(
                                this,
                                "中速网校申请拨打电话",
                                5555,
                                Manifest.permission.CALL_PHONE
                            )
                        } else {
                            // Permission already held, so the call starts at once.
                            onCallAction()
                        }
                    }
                }
            })
        }
        // Both dialogs are shown under the same tag, the fragment's class name, on the child
        // fragment manager.
        coloseDailog?.show(childFragmentManager,this::class.java.name)
    }


    /**
     * Sends the chosen type and both category ids in one bundle, so QuestionBrandAct gets the
     * first- and second-level ids as they are when the click happens.
     */
    private fun showQuestionBrandAction(type: Int){
        val intent = Intent(context, QuestionBrandAct::class.java)
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putInt("questionBrandId", Apps.getQuestionCate().id)
        bundle.putInt("questionChildId", Apps.getQuestionCate2().id)
        intent.putExtras(bundle)
        startActivity(intent)
    }


    /**
     * The purchase screen gets the second-level category id as questionId, the same id sent as
     * type2 in the index request.
     */
    private fun showBuyTips(){
        if(buyDailog == null){
            buyDailog = QuestionTipsDialog("您需要购买后才能解锁当前题库哦","去购买", View.OnClickListener {
                when(it?.id){
                    R.id.tvSure -> {
                        val intent = Intent(context, QuestionBuyActivity::class.java)
                        intent.putExtra("questionId", Apps.getQuestionCate2().id)
                        startActivity(intent)
                        // Dismissed after the activity is started, so the dialog closes as the
                        // purchase screen opens.
                        buyDailog?.dismiss()
                    }
                }
            })
        }
        buyDailog?.show(childFragmentManager,this::class.java.name)
    }



    /**
     * Runs on each visibility change, so returning to this tab requests fresh data and refreshes
     * the counters; nothing loads while no second-level category is set.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        if(Apps.getQuestionCate2() != null){
            val str = Apps.getQuestionCate2().title
            val requireView = requireView()
            val viewById = requireView.findViewById<BoldTextView>(R.id.tv_toolbar_title)
            viewById.text = str

            // With an empty token no request is sent, leaving questionIndexInfo unchanged.
            if(token != ""){
                getQuestionData()
            }
        }
    }
    var questionIndexInfo : QuestionIndexInfo? = null

    /**
     * msg.obj is cast to String; messages with any other what value are ignored after the cast.
     */
    override fun handler(msg: Message) {
        var result : String = msg.obj as String
        when(msg.what){
            Config.QUETSION_INDEX_CODE -> {
                // Closes the loading view that getQuestionData opened, whatever code the reply
                // carries.
                hideLoading()
                var json = JSONObject(result)
                var code = json.optInt("code")
                when(code){
                    200 -> {
                        var gson = Gson()
                        questionIndexInfo = gson.fromJson<QuestionIndexInfo>(json.optString("data"), QuestionIndexInfo::class.java)

                        // Same rule as isBuyQuestion: null buyInfo or isBuy 0 gives false, and any
                        // other isBuy value, for example 1 or 2, gives true.
                        if(null == questionIndexInfo!!.buyInfo){
                            Apps.QUESTION_IS_BUY = false
                        }else{
                            if(questionIndexInfo!!.buyInfo.isBuy == 0){
                                Apps.QUESTION_IS_BUY = false
                            }else{
                                Apps.QUESTION_IS_BUY = true
                            }
                        }

                        // Each count is placed into a string resource pattern with String.format,
                        // so the resource must hold one placeholder matching the count's type.
                        requireView().findViewById<MediumTextView>(R.id.tv_question_error_number).text = String.format(resources.getString(R.string.str_question_error), questionIndexInfo!!.errorQuestionNum)
                        requireView().findViewById<MediumTextView>(R.id.tv_question_collect_number).text = String.format(resources.getString(R.string.str_question_collect), questionIndexInfo!!.collectQuestionNum)

                        // Entries are matched by exact title; unknown titles are skipped, and if a
                        // title appears twice the later desc stays on screen.
                        for(bean in questionIndexInfo!!.questionAdInfo){
                            when(bean.title){
                                "章节练习" ->{
                                    requireView().findViewById<MediumTextView>(R.id.tvChapter).text = bean.desc
                                }
                                "每日练习" ->{
                                    requireView().findViewById<MediumTextView>(R.id.tvEveryDay).text = bean.desc
                                }
                            }
                        }
                    }
                    // Code 501 shows the server message, clears the stored uid and token, opens
                    // login and then finishes the tracked activities.
                    501 -> {
                        showShortToast(activity!!, json.optString("msg"))
                        Share.clearUidOrToken(activity!!)
                        startActivity(Intent(activity!!, LoginActivity::class.java))
                        AppManager.getInstance().finishAllActivity();
                    }
                    else -> {
                        // Any code other than 200 and 501 only shows the server's msg text.
                        showToastShort(context!!, json.optString("msg"))
                    }
                }
            }
        }
    }

    /**
     * Builds the JSON body from the stored token and uid and both category ids; the reply comes
     * back through handler tagged QUETSION_INDEX_CODE.
     */
    private fun getQuestionData(){

        var param = JSONObject()
        param.put("token", Share.getToken(context!!))
        param.put("uid", Share.getUid(context!!))
        param.put("type1", Apps.getQuestionCate().id)
        param.put("type2", Apps.getQuestionCate2().id)

        HttpUtil.getInstance().postJson(
            Config.QUETSION_INDEX_URL,
            param.toString(),
            Config.QUETSION_INDEX_CODE,
            "",
            handler
        )

        // The loading view is opened after the post call and closed in handler.
        showLoading("")
    }


    /**
     * Purchased only when buyInfo exists and isBuy is not 0; a missing buyInfo counts as not
     * purchased.
     */
    fun isBuyQuestion():Boolean{
        if(questionIndexInfo!!.buyInfo != null){
            if(questionIndexInfo!!.buyInfo.isBuy == 0){
                return false
            }
            return true
        }
        return false
    }

    /**
     * Closed only when buyInfo exists and is_close equals 1; is_close 0 or 2, or a missing
     * buyInfo, counts as open.
     */
    fun isClose():Boolean{
        if(questionIndexInfo!!.buyInfo != null){
            if(questionIndexInfo!!.buyInfo.is_close == 1){
                return true
            }
            return false
        }
        return false
    }


    /**
     * Other request codes are ignored, so only the grant asked for from the closed-bank dialog
     * leads to a call.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if(requestCode == 5555){
            onCallAction();
        }
    }


    /**
     * Reads the support number from Share using the application context and hands it with the host
     * activity to CallPhoneUtil.callPhoneToDial.
     */
    fun onCallAction() {
        val kefu = Share.getKefu(Apps.getAppContext())
        CallPhoneUtil.callPhoneToDial(activity!!, kefu)
    }
}
