/*
 * Lets the user pick a two-level question-bank category: a first-level brand in a bottom dialog
 * and a second-level child in a three-column grid, then passes both to the Apps setters. initData
 * posts the first-level request. Its reply arrives in handler under GET_QUESTION_CATEGORY_CODE,
 * which picks a brand and requests that brand's children. That reply comes back under
 * GET_QUESTION_CATEGORY_CODE2 and refills mChildList. Selection is tracked twice, in each
 * CourseBrand's select flag for the adapters and in mSelectBrand/mSelectChild for requests and
 * saving, and every click handler updates both together.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.app.AlertDialog
import android.app.Dialog
import android.os.Message
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.QuestionCategoryAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_choose_category.*
import org.json.JSONObject

class ChooseCategoryActivity : ProActivity() {


    /**
     * Also the backing list of the dialog's adapter, so select flags set in the dialog are still
     * there the next time it opens.
     */
    var mBranList = ArrayList<CourseBrand>()
    /**
     * Its id is the pid for getChildDataAction, which dereferences it with !!, so it must be set
     * before any child request.
     */
    var mSelectBrand: CourseBrand? = null
    var mBrandDiaolog: Dialog? = null

    /**
     * Cleared and refilled in place, never replaced, because mChildAdapter holds this same list
     * instance.
     */
    var mChildList = ArrayList<CourseBrand>()
    var mChildAdapter: QuestionCategoryAdapter? = null
    var mSelectChild: CourseBrand? = null

    /**
     * Both replies arrive here and are told apart by msg.what; msg.obj is cast straight to String
     * as the response body.
     */
    override fun handler(msg: Message) {
        val results = msg.obj as String
        if (msg.what == Config.GET_QUESTION_CATEGORY_CODE) {
            hideLoading()
            val jsob = JSONObject(results)
            val code = jsob.optInt("code")
            if (code == 200) {
                val data = jsob.optString("data")
                // A null list is treated as a bad reply: the screen shows a toast and closes,
                // since no brand could be chosen.
                val brandList = getGson()!!.fromJson<List<CourseBrand>>(
                    data,
                    object : TypeToken<List<CourseBrand>>() {
                    }.type
                ) as ArrayList<CourseBrand>?
                if (brandList == null) {
                    showToast("题库一级分类有误！")
                    finish()
                } else {
                    mBranList.clear()
                    mBranList.addAll(brandList)

                    // Priority is the saved category first, then the first item. For example, if
                    // the saved id matches the third brand, that brand is selected and labelled;
                    // if no id matches, mSelectBrand stays null and the check below falls back to
                    // index 0.
                    if (mBranList.size > 0) {
                        if (Apps.getQuestionCate() != null) {
                            for (iBean in mBranList) {
                                if (iBean.id == Apps.getQuestionCate().id) {
                                    iBean.select = true
                                    text_category.text = iBean.title
                                    mSelectBrand = iBean
                                }
                            }
                        } else {
                            mSelectBrand = mBranList[0]
                            mSelectBrand!!.select = true
                            text_category.text = mSelectBrand!!.title
                        }
                        // Covers a saved category that is no longer in the returned list.
                        if (mSelectBrand == null) {
                            mSelectBrand = mBranList[0]
                            mSelectBrand!!.select = true
                            text_category.text = mSelectBrand!!.title
                        }
                        // Child loading is chained here so it only runs once a brand is set.
                        getChildDataAction()
                    } else {
                        // With no brands, no child request is made, mSelectChild stays null, and
                        // confirm will refuse to save.
                        showToastShort("暂无题库分类")
                    }
                }
            } else {
                val msg = jsob.optString("msg")
                showToastShort(msg)
            }

        } else if (msg.what == Config.GET_QUESTION_CATEGORY_CODE2) {
            hideLoading()
            val jsob = JSONObject(results)
            val code = jsob.optInt("code")
            if (code == 200) {
                val data = jsob.optString("data")
                val childList = Gson().fromJson<List<CourseBrand>>(
                    data,
                    object : TypeToken<List<CourseBrand>>() {
                    }.type
                ) as ArrayList<CourseBrand>?
                if (childList == null) {
                    showToast("题库二级分类有误！")
                } else {
                    // Reset so a child from a previously chosen brand cannot survive; if the new
                    // list is empty, it stays null.
                    mSelectChild = null
                    if (childList.size > 0) {
                        // Same rule as the first level: match the saved second-level id, else take
                        // item 0.
                        if (Apps.getQuestionCate2() != null) {
                            for (iBean in childList) {
                                if (iBean.id == Apps.getQuestionCate2().id) {
                                    iBean.select = true
                                    mSelectChild = iBean
                                }
                            }
                        }
                        if (mSelectChild == null) {
                            childList[0].select = true
                            mSelectChild = childList[0]
                        }
                    }
                    mChildList.clear()
                    mChildList.addAll(childList)
                    // mChildAdapter is created in initView, so that must run before this reply is
                    // handled.
                    mChildAdapter!!.notifyDataSetChanged()
                }
            } else {
                val msg = jsob.optString("msg")
                showToastShort(msg)
            }


        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_choose_category
    }

    override fun initView() {
        setToolbarTitle("选择分类")
        mChildAdapter = QuestionCategoryAdapter(this, mChildList)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = mChildAdapter
        mChildAdapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Single-select: every flag is cleared and only the tapped index is set. Tapping
                // position 2 of 5 leaves only item 2 selected and makes it mSelectChild.
                for (index in 0..mChildList.size - 1) {
                    val childBE = mChildList[index]
                    childBE.select = false
                    if (position == index) {
                        childBE.select = true
                        mSelectChild = childBE
                    }

                }

                mChildAdapter!!.notifyDataSetChanged()
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    override fun initData() {
        getBrandDataAction()
    }

    override fun initListener() {
        // A new dialog and adapter are built on every tap.
        text_category.setOnClickListener {
            showBrandDialog()
        }

        // Brand and child are saved together. A non-null child implies a brand was set, because
        // children are only requested after one is chosen.
        text_sure.setOnClickListener {
            if (mSelectChild == null) {
                showToast("题库二级分类有误！")
                return@setOnClickListener
            }
            Apps.setQuestionCate(mSelectBrand)
            Apps.setQuestionCate2(mSelectChild)
            finish()
        }
    }

    /**
     * 品牌弹层
     */
    private fun showBrandDialog() {
        val inflater = layoutInflater
        val layout = inflater.inflate(R.layout.dialog_choose_category_question, null)
        // The dialog is shown before setContentView, and the findViewById lookups below only find
        // the inflated layout's views after that call.
        mBrandDiaolog = AlertDialog.Builder(this).create()
        mBrandDiaolog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        mBrandDiaolog!!.show()
        mBrandDiaolog!!.setContentView(layout)
        mBrandDiaolog!!.setCanceledOnTouchOutside(true)
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val params = mBrandDiaolog!!.window!!.attributes
        // Full screen width, with a y offset of the display height.
        params.width = display.width
        params.y = display.height
        mBrandDiaolog!!.window!!.attributes = params

        mBrandDiaolog!!.findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener { mBrandDiaolog!!.dismiss() }

        // Applies whichever brand was last tapped: it updates the label and reloads children for
        // it. Closing through iv_close skips this step.
        mBrandDiaolog!!.findViewById<MediumTextView>(R.id.tv_sure).setOnClickListener {
            text_category.text = mSelectBrand!!.title
            getChildDataAction()
            mBrandDiaolog!!.dismiss()
        }

        // The new adapter reads the shared mBranList, so the brand already selected shows as
        // selected.
        val adapterCate = QuestionCategoryAdapter(this, mBranList)
        mBrandDiaolog!!.findViewById<RecyclerView>(R.id.recycler_category).layoutManager = GridLayoutManager(this, 3)
        mBrandDiaolog!!.findViewById<RecyclerView>(R.id.recycler_category).adapter = adapterCate
        adapterCate.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Tapping only changes the in-memory selection; the label and children change when
                // tv_sure is pressed.
                for (index in 0..mBranList.size - 1) {
                    val childBE = mBranList[index]
                    childBE.select = false
                    if (index == position) {
                        childBE.select = true
                        mSelectBrand = childBE
                    }
                }
                adapterCate.notifyDataSetChanged()
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    private fun getBrandDataAction() {
        showLoading("")
        val jsob = JSONObject()
        jsob.put("token", Share.getToken(this))
        // The first-level request uses a fixed parent id of 65. Both requests go to
        // COURSE_BRAND_URL and are told apart only by their request code.
        jsob.put("pid", 65)
        HttpUtil.getInstance().postJson(
            HttpUrls.COURSE_BRAND_URL, jsob.toString(), Config.GET_QUESTION_CATEGORY_CODE,
            "", handler
        )
    }

    private fun getChildDataAction() {
        showLoading("")
        val jsob = JSONObject()
        jsob.put("token", Share.getToken(this))
        // Uses the selected brand's id as the parent, so the children returned belong to that
        // brand.
        jsob.put("pid", mSelectBrand!!.id)
        HttpUtil.getInstance().postJson(
            HttpUrls.COURSE_BRAND_URL, jsob.toString(), Config.GET_QUESTION_CATEGORY_CODE2,
            "", handler
        )
    }
}
