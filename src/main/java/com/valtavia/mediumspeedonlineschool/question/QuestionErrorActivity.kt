/*
 * Shows the user's wrong-answer sets for one question category, loads them over HTTP, and lets the
 * user switch category or set a wrong-answer rule number. Every request posts JSON through
 * HttpUtil with a response code, and handler routes the reply by msg.what. getData runs on each
 * resume and after a category is confirmed: it clears mlist, and the QUESTION_ERROR_CODE reply
 * refills it. The category picker first loads top-level brands, then children for one brand. The
 * handler tells these two replies apart only by the current mBrandId, which getTwoData sets before
 * each request.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.ErrorAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand
import com.valtavia.mediumspeedonlineschool.course.bean.CourseChild
import com.valtavia.mediumspeedonlineschool.dialog.QuestionErrorRuleDialog
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.question.info.QuestionErrorInfo
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseBrandDialog
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class QuestionErrorActivity : ProActivity() {
    var mBrandDialog: CourseBrandDialog? = null
    var mBrandId = 0
    var mChildId:Int = 0
    var errorRuleDialog: QuestionErrorRuleDialog? = null
    var QUESTION_ERROR_RULE_NUM:String="0"
    var mBrandList: ArrayList<CourseBrand> = ArrayList()
    var adapter:ErrorAdapter?=null
    var mChildList: ArrayList<CourseChild> = ArrayList()
    var mlist:ArrayList<QuestionErrorInfo> = ArrayList()
    override fun handler(msg: Message) {
        // Each response code is handled as a JSON string body, so every reply routed here must
        // carry one in msg.obj.
        val json = msg.obj as String
        when (msg.what) {
            Config.QUESTION_ERROR_CODE->{
                hideLoading()
                val obj = JSONObject(json)
                if (obj.optInt("code") == 200) {
                    val data = obj.optString("data")
                    // The server's mistakes_num is copied into the app-wide
                    // Apps.QUESTION_ERROR_RULE_NUM each time the list loads.
                    Apps.QUESTION_ERROR_RULE_NUM=obj.optString("mistakes_num")
                    val list: ArrayList<QuestionErrorInfo> = gson!!.fromJson(
                        data,
                        object : TypeToken<ArrayList<QuestionErrorInfo>>() {}.type
                    )
                    // The list is appended rather than replaced, so this relies on getData having
                    // cleared mlist before the request; otherwise rows would repeat.
                    mlist.addAll(list)
                    adapter!!.notifyDataSetChanged()
                } else {
                    val msg = obj.optString("msg")
                    showToastShort(msg)
                }
            }
            Config.GET_QUESTION_CATEGORY_CODE2 -> {
                hideLoading()
                val obj = JSONObject(json)
                if (obj.optInt("code") == 200) {
                    val data = obj.optString("data")
                    // showCategory asks for pid 65 for the top-level list, and getTwoData stores
                    // that pid in mBrandId. So a reply that arrives while mBrandId is still 65 is
                    // read as brands, and any other reply is read as children.
                    if (mBrandId == 65) {
                        //类别
                        var list: ArrayList<CourseBrand>? = Gson().fromJson(data, object : TypeToken<MutableList<CourseBrand>>() {}.type)
                        if (list == null) list = ArrayList()
                        mBrandList.addAll(list)
                        //默认取第一个
                        if (mBrandList.isNotEmpty()) {
                            // After the brands load, the first brand's children are fetched at
                            // once. That second reply then takes the else branch, because mBrandId
                            // now holds that brand's id.
                            mBrandId = mBrandList[0].id
                            getTwoData(mBrandId)
                        }
                    } else {
                        //子类
                        var list: ArrayList<CourseChild>? = Gson().fromJson(data, object : TypeToken<MutableList<CourseChild>>() {}.type)
                        if (list == null) list = ArrayList()
                        // The fetched children are cached on the matching brand, so onSelectBrand
                        // can reuse them later without another request.
                        for (i in mBrandList.indices) {
                            if (mBrandList[i].id == mBrandId) mBrandList[i].childList = list
                        }
                        // The dialog is only shown once children have arrived. showCategory
                        // creates mBrandDialog before any request that leads here.
                        mBrandDialog!!.show()
                        mBrandDialog!!.setBrandList(mBrandList)
                        mBrandDialog!!.setChildList(list)
                    }
                } else {
                    val msg = obj.optString("msg")
                    showToastShort(msg)
                }
            }
            Config.QUESTION_ERROR_RULE_CODE->{
                hideLoading()
                val obj = JSONObject(json)
                if (obj.optInt("code") == 200) {
                    // The value typed at submit time becomes the global rule number only when the
                    // server accepts it. On failure the dialog stays open and a toast shows the
                    // message.
                    Apps.QUESTION_ERROR_RULE_NUM=QUESTION_ERROR_RULE_NUM
                    errorRuleDialog!!.dismiss()
                } else {
                    val msg = obj.optString("msg")
                    showToastShort(msg)
                }
            }

        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_question_error
    }

    override fun initView() {
        setToolbarTitle("错题集")
        toolbarRightImg!!.setImageResource(R.mipmap.icon_question_settings)
        toolbarRightImg!!.visibility = View.VISIBLE
        toolbarRightText!!.text = "设置"
        setViewByType()
        //设置
        val typeTitle = findViewById<BoldTextView>(R.id.text_question_type)
        typeTitle.text = "《" + Apps.getQuestionCate2().title + "》" //设置选中的标题
    }

    override fun initData() {
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_error).layoutManager=manager
        // The adapter is given mlist itself, so later changes to mlist followed by
        // notifyDataSetChanged update the list on screen.
        adapter= ErrorAdapter(this,mlist)
        findViewById<RecyclerView>(R.id.recycler_error).adapter=adapter
        adapter!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                val mistakesNum=mlist[position].error_num
                // A null error_num counts as having mistakes; only an explicit 0 shows the "no
                // mistakes" toast. For example, null or 3 opens the directory, while 0 does not.
                if (mistakesNum==null||mistakesNum!=0){
                    val intent=Intent(this@QuestionErrorActivity,QuestionDirectoryActivity::class.java)
                    intent.putExtra("type",1)
                    // The whole QuestionErrorInfo is passed as an extra, so it must be
                    // Serializable or Parcelable for this putExtra overload to compile.
                    intent.putExtra("errorInfo",mlist[position])
                    intent.putExtra("cateID",mChildId)
                    startActivity(intent)
                }else{
                    showToastShort("该板块下暂无错题")
                }
            }

            override fun onLongClick(position: Int) {
            }

        })
        // getData sends mChildId as type2, so this id has to be set before the first request that
        // onResume makes.
        mChildId=Apps.getQuestionCate2().id
    }

    override fun initListener() {
        val typeTitle = findViewById<BoldTextView>(R.id.text_question_type)
        typeTitle.setOnClickListener { v -> showCategory() }
        toolbarRightImg!!.setOnClickListener { showErrorRule() }
    }

    private fun setViewByType() {

    }

    private fun showErrorRule() {
        errorRuleDialog=QuestionErrorRuleDialog(View.OnClickListener { v->
            when(v.id){
                R.id.tvSure->{
                    //确认
                    QUESTION_ERROR_RULE_NUM=errorRuleDialog!!.edit!!.text.toString()
                    setErrorRule(QUESTION_ERROR_RULE_NUM)
                    onHideSoftInput(errorRuleDialog!!.edit!!)
                }
                R.id.tvCancel->{
                    //取消
                    onHideSoftInput(errorRuleDialog!!.edit!!)
                    errorRuleDialog!!.dismiss()
                }
            }
        })
        // Because the dialog cannot be cancelled, it closes only through the cancel button or a
        // successful rule response.
        errorRuleDialog!!.isCancelable=false
        errorRuleDialog!!.show(supportFragmentManager,javaClass.name)
    }

    private fun setErrorRule(num:String){
        val obj=JSONObject()
        obj.put("token",Share.getToken(this))
        obj.put("uid",Share.getUid(this))
        obj.put("num",num)
        HttpUtil.getInstance().postJson(Config.QUESTION_ERROR_RULE_URL,obj.toString(),Config.QUESTION_ERROR_RULE_CODE,"",handler)
        showLoading("")
    }

    override fun onResume() {
        super.onResume()
        // The list reloads every time the screen resumes, for example after coming back from
        // QuestionDirectoryActivity.
        getData()
    }

    /**
     * 选择分类
     */
    private fun showCategory() {
        // The dialog is created once and reused, and its callbacks read the cached mBrandList.
        if (mBrandDialog == null) {
            mBrandDialog = CourseBrandDialog(context, object : CourseBrandDialog.OnClick {
                override fun onSelectBrand(position: Int) {
                    val brandId = mBrandList[position].id
                    val list = mBrandList[position].childList
                    // An empty childList means this brand's children have not been fetched yet, so
                    // a request is sent; otherwise the cached list is shown.
                    if (list.size == 0) {
                        getTwoData(brandId)
                    } else {
                        mBrandDialog!!.setChildList(list)
                    }
                }

                // Confirming a choice stores the brand, updates the title, switches mChildId, and
                // reloads the wrong-answer list for the new category.
                override fun onConfirmClick(brandId: Int, childTitle: String, childId: Int) {
                    mBrandId = brandId
                    //设置
                    val typeTitle = findViewById<BoldTextView>(R.id.text_question_type)
                    typeTitle.text = "《$childTitle》"
                    mChildId = childId
                    getData()
                }
            })
        }
        // On the first open the dialog is not shown here; the handler shows it once the first
        // brand's children arrive.
        if (mBrandList.size == 0) {
            showLoading("")
            getTwoData(65)
        } else {
            mBrandDialog!!.show()
            mBrandDialog!!.setBrandList(mBrandList)
        }
    }

    private fun getTwoData(id: Int) {
        // mBrandId must be set before the request, because the handler reads it to decide whether
        // the reply holds brands or children.
        mBrandId = id
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", id.toString())
        HttpUtil.getInstance()
            .postJson(HttpUrls.COURSE_BRAND_URL, obj.toString(), Config.GET_QUESTION_CATEGORY_CODE2, "", handler)
        showLoading("")
    }

    /**
     * 获取错题数据
     */
    private fun getData() {
        // The list is cleared and the adapter notified before the request, so old rows disappear
        // at once. The adapter call is null-safe in case this runs before initData creates the
        // adapter.
        mlist.clear()
        adapter?.notifyDataSetChanged()
        val obj=JSONObject()
        obj.put("token",Share.getToken(this))
        obj.put("uid",Share.getUid(this))
        obj.put("type2",mChildId)
        HttpUtil.getInstance().postJson(Config.QUESTION_ERROR_URL,obj.toString(),Config.QUESTION_ERROR_CODE,"",handler)
        showLoading("")
    }

}
