/*
 * Shows the user's collected questions for one question category and lets them switch category
 * through a two-level picker dialog. The category id starts from Apps.getQuestionCate2(), and each
 * onResume or confirmed pick posts the collect request again, whose reply fills mlist for the
 * adapter. Picking loads the top-level list first, then the children of one brand, and caches
 * those children on the CourseBrand objects in mBrandList. All network replies arrive through
 * handler and are told apart by the Config request code, while mBrandId marks which category level
 * a category reply belongs to.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.content.Intent
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.CollectAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand
import com.valtavia.mediumspeedonlineschool.course.bean.CourseChild
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.question.info.QuestionErrorInfo
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseBrandDialog
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class QuestionCollectActivity : ProActivity(){
    /**
     * Parent id of the category level last requested or confirmed. The category reply handler
     * compares it with 65 to tell a top-level list from a child list, so it must be set before
     * each request is posted.
     */
    var mBrandId = 0
    /**
     * Category id sent as type2 when loading collected questions, and passed on as cateID to the
     * directory screen.
     */
    var mChildId = 0

    /**
     * Top-level categories, loaded once and reused; each entry's childList stays empty until its
     * children are fetched.
     */
    var mBrandList = arrayListOf<CourseBrand>()
    var mChildList = arrayListOf<CourseChild>()
    var QUESTION_ERROR_RULE_NUM = "0"
    var mBrandDialog: CourseBrandDialog? = null
    var adapter: CollectAdapter? = null
    /**
     * Backing list shared with CollectAdapter by reference, so it is changed in place and never
     * replaced.
     */
    var mlist = arrayListOf<QuestionErrorInfo>()
    override fun setContentView(): Int = R.layout.ui_question_error

    override fun initView() {
        setToolbarTitle("收藏题集")
        setViewByType()
        findViewById<BoldTextView>(R.id.text_question_type).text = "《${Apps.getQuestionCate2().title}》"

    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recycler_error).layoutManager = LinearLayoutManager(this)
        adapter = CollectAdapter(this, mlist)
        findViewById<RecyclerView>(R.id.recycler_error).adapter = adapter
        adapter?.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
               // A null collect_num still opens the directory; only an explicit 0 shows the
               // empty-collection toast.
               var num=mlist[position].collect_num
                if (num==null||num!=0){
                    var intent=Intent(this@QuestionCollectActivity,QuestionDirectoryActivity::class.java)
                    // With type 2, QuestionDirectoryActivity loads from the collect list endpoint
                    // instead of the error list one.
                    intent.putExtra("type",2)

                    intent.putExtra("errorInfo",mlist[position])
                    intent.putExtra("cateID",mChildId)

                    startActivity(intent)
                }
                else{
                    showToastShort("该板块下暂无收藏题")
                }
            }

            override fun onLongClick(position: Int) {
            }

        })
        // Starts from the same category whose title initView shows, until a pick in the dialog
        // replaces it.
        mChildId = Apps.getQuestionCate2().id
    }

    override fun initListener() {
        findViewById<BoldTextView>(R.id.text_question_type).setOnClickListener {
            showCategory()
        }
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun showCategory() {

        // The dialog is built once and kept, so its callbacks keep reading the same mBrandList.
        if (mBrandDialog == null) {
            mBrandDialog = CourseBrandDialog(context, object : CourseBrandDialog.OnClick {
                override fun onSelectBrand(position: Int) {
                    val id = mBrandList[position].id
                    val childList = mBrandList[position].childList
                    // Children are fetched only when none are cached, so a brand whose server list
                    // is empty is requested again on each selection.
                    if (childList.size == 0) {
                        getTwoData(id)
                    } else {
                        mBrandDialog?.setChildList(childList)
                    }
                }

                override fun onConfirmClick(brandId: Int, childTitle: String, childId: Int) {
                    // Confirming replaces both ids and reloads, and the reload empties the current
                    // list before the new reply arrives.
                    mBrandId = brandId
                    findViewById<BoldTextView>(R.id.text_question_type).text = "《${childTitle}》"

                    mChildId = childId
                    getData()
                }
            })
        }
        // On the first open this only requests data, and the handler shows the dialog once the
        // children of the first brand arrive; later opens show the cached list at once.
        if (mBrandList.size == 0) {
            showLoading("")
            // top-level categories are requested with parent id 65
            getTwoData(65)
        } else
        {
            mBrandDialog?.show()

            mBrandDialog?.setBrandList(mBrandList)

        }
    }

    private fun getTwoData(brandId: Int) {
        // Recorded before posting so that handler can tell which category level the reply belongs
        // to.
        mBrandId = brandId
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", brandId.toString())
        HttpUtil.getInstance().postJson(
            HttpUrls.COURSE_BRAND_URL,
            obj.toString(),
            Config.GET_QUESTION_CATEGORY_CODE2,
            "",
            handler
        )
        showLoading("")
    }

    private fun getData() {
        // Clearing before the request keeps repeated onResume calls from adding a second copy of
        // the same items.
        mlist.clear()
        adapter?.notifyDataSetChanged()

        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("uid", Share.getUid(this))
        obj.put("type2", mChildId)
        HttpUtil.getInstance().postJson(Config.QUESTION_COLLECT_DATA_URL,obj.toString(),Config.QUESTION_COLLECT_DATA_CODE,"",handler)
        showLoading("")
    }

    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {
            Config.QUESTION_COLLECT_DATA_CODE -> {
                hideLoading()
                val obj = JSONObject(json)
                if (obj.optInt("code") == 200) {
                    val dataStr = obj.optString("data")
                    // mistakes_num is stored process-wide on Apps; optString gives an empty string
                    // when the key is absent.
                    var mistakesNumStr = obj.optString("mistakes_num")
                    Apps.QUESTION_ERROR_RULE_NUM=mistakesNumStr

                    val list = gson!!.fromJson<ArrayList<QuestionErrorInfo>>(dataStr,
                        object : TypeToken<ArrayList<QuestionErrorInfo>>() {
                        }.type)
                    mlist.addAll(list)
                    adapter!!.notifyDataSetChanged()
                } else {
                    val msgStr = obj.optString("msg")
                    showToastShort(msgStr)
                }
            }
            Config.GET_QUESTION_CATEGORY_CODE2 -> {
                hideLoading()
                val obj = JSONObject(json)
                if (obj.optInt("code") == 200) {
                    val dataStr = obj.optString("data")
                    // Trace: showCategory posts pid 65, so mBrandId is 65 here and the reply is
                    // stored as brands. mBrandId then becomes the first brand's id, say 12, and
                    // its children are requested, so the next reply takes the else branch.
                    if (mBrandId == 65) {
                        var mList : ArrayList<CourseBrand> ?= Gson().fromJson(dataStr, object :TypeToken<List<CourseBrand>>(){}.type) as ArrayList<CourseBrand>?
                        if (mList == null) {
                            mList = arrayListOf()
                        }
                        mBrandList.addAll(mList)
                        // If no brands arrived, the handler returns here and the dialog is not
                        // shown.
                        mBrandId = mBrandList.firstOrNull()?.id ?: return
                        getTwoData(mBrandId)
                    } else {
                        var mList : ArrayList<CourseChild> ?=  Gson().fromJson(dataStr, object :TypeToken<List<CourseChild>>(){}.type) as ArrayList<CourseChild>?
                        if (mList == null) {
                            mList = arrayListOf()
                        }

                        // The children are cached on the matching brand, so later selections of
                        // that brand skip the request.
                        mBrandList.forEach {
                            if (it.id == mBrandId) {
                                it.childList = mList

                            }
                        }
                        mBrandDialog?.show()
                        mBrandDialog?.setBrandList(mBrandList)
                        mBrandDialog?.setChildList(mList)
                    }
                } else {
                    val msgStr = obj.optString("msg")
                    showToastShort(msgStr)
                }
            }
        }
    }

    private fun setViewByType() {

    }

}
