/*
 * Implements a screen for searching questions by keyword and for submitting a new question with an
 * answer, optional photos and an optional answer picture. Search posts the keywords and fills
 * resultList in place, then the shared adapter is refreshed. Tapping a result opens a detail
 * screen, or shows a purchase dialog if Apps.QUESTION_IS_BUY is false. Submission first uploads
 * every chosen image, one request each, and the handler collects the returned ids. Only after the
 * last expected id arrives does it post the question. All server replies come back through handler
 * and are dispatched on msg.what.
 */
package com.valtavia.mediumspeedonlineschool.question

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.QuestionSearchAdapter
import com.valtavia.mediumspeedonlineschool.adapter.SelectPhotoAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.dialog.QuestionTipsDialog
import com.valtavia.mediumspeedonlineschool.question.info.QuestionErrorListInfo
import com.valtavia.mediumspeedonlineschool.question.info.QuestionSearchInfo
import com.valtavia.mediumspeedonlineschool.weight.BoldEditView
import com.valtavia.mediumspeedonlineschool.weight.MediumEditView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class QuestionSearchActivity : ProActivity() {

    /**
     * Created in initData over resultList itself, so handler changes the list's contents in place
     * and calls notifyDataSetChanged rather than swapping lists.
     */
    var adapter: QuestionSearchAdapter? = null

    var resultList:ArrayList<QuestionSearchInfo> = ArrayList()
    /**
     * 0 means the single answer picture (iv_take_photo) and 1 means the photo grid (its empty
     * tile). Every picker and camera call uses request code 188, so onActivityResult reads this
     * value to decide where the result goes.
     */
    var picType=0

    private val permissionsGroup = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Captured when tv_commit is tapped and read later by commitQuestion, which may run only after
     * asynchronous uploads finish.
     */
    var strQuestion = ""
    var strAnswer=""
    /**
     * answerPicPath is the local compressed path of the answer picture, or "" when there is none.
     * answerPicId is the server id returned for it, and it stays "" until the UPLOAD_CODE2 reply
     * arrives.
     */
    var answerPicPath=""
    var answerPicId=""



    override fun setContentView(): Int {
       return R.layout.ui_question_search
    }

    /**
     * msg.obj is treated as the JSON response body for every code handled here. Only a "code" of
     * 200 counts as success; otherwise the server's "msg" is toasted.
     */
    override fun handler(msg: Message) {
        val msgResult = msg.obj as String
        if (msg.what == Config.SEARCH_QUESTION_CODE) {
            hideLoading()
            val jsonObject = JSONObject(msgResult)
            if (jsonObject.optInt("code") == 200) {
                val gson = gson
                // "data" is parsed as a JSON array of QuestionSearchInfo with Gson, using a
                // TypeToken to keep the generic element type.
                val arr = gson!!.fromJson<ArrayList<QuestionSearchInfo>>(
                    jsonObject.optString("data"),
                    object : TypeToken<ArrayList<QuestionSearchInfo>>() {}.type
                )
                // A null or empty result hides the list and shows layout_empty. resultList is not
                // touched here, so earlier results stay in it while hidden.
                if (arr == null || arr.size == 0) {
                    findViewById<RecyclerView>(R.id.recycler_address).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
                } else {
                    resultList.clear()
                    resultList!!.addAll(arr)
                    adapter!!.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycler_address).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE
                }
            } else {
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
            }
        } else if (msg.what == Config.UPLOAD_CODE) {
            hideLoading()
            val jsonObject = JSONObject(msgResult)
            if (jsonObject.optInt("code") == 200) {
                // Each successful upload appends one id. The ids are kept in the order the
                // responses arrive, which need not match the selection order.
                val picId = jsonObject.getJSONObject("data").optString("id")
                uploadPicList.add(picId)
                // commit only once every selected photo has been uploaded
                if ((selectPhotoList[selectPhotoList.size - 1] == "" && uploadPicList.size == selectPhotoList.size - 1) ||
                    (selectPhotoList[selectPhotoList.size - 1] != "" && uploadPicList.size == selectPhotoList.size)
                ) {
                    // When an answer picture was chosen, the commit also waits for answerPicId.
                    // Whichever upload reply comes last triggers the one commit. Example: photos a
                    // and b plus an answer picture give [a, b, ""] and three uploads. After a, 1
                    // != 2; after the answer picture, 1 != 2 still; after b, 2 == 2 and
                    // answerPicId is set, so commitQuestion runs.
                    if (answerPicPath!="") {
                        if (answerPicId!="") {
                            commitQuestion()
                        }
                    }else{
                        commitQuestion()
                    }

                }
            } else {
                showToastShort(jsonObject.optString("msg"))
            }
        } else if (msg.what == Config.UPLOAD_CODE2) {
            hideLoading()
            val jsonObject = JSONObject(msgResult)
            if (jsonObject.optInt("code") == 200) {
                val answerId = jsonObject.getJSONObject("data").optString("id")
                answerPicId=answerId
                // Same completion test as the UPLOAD_CODE branch, because the answer picture's
                // reply may be the last to arrive. With no grid photos, [""] gives 0 == 0, so this
                // reply commits at once.
                if ((selectPhotoList[selectPhotoList.size - 1] == "" && uploadPicList.size == selectPhotoList.size - 1) ||
                    (selectPhotoList[selectPhotoList.size - 1] != "" && uploadPicList.size == selectPhotoList.size)
                ) {
                    if (answerPicPath!="") {
                        if (answerPicId!="") {
                            commitQuestion()
                        }
                    }else{
                        commitQuestion()
                    }

                }
            } else {
                showToastShort(jsonObject.optString("msg"))
            }
        } else if (msg.what == Config.QUESTION_ADD_COMMIT_CODE) {
            hideLoading()
            val jsonObject = JSONObject(msgResult)
            if (jsonObject.optInt("code") == 200) {
                // On a successful submission the screen closes after the toast.
                showToastShort("录入成功，感谢您的反馈")
                finish()
            } else {
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
            }
        }
    }

    override fun initView() {
        hideToolbar()
    }

    override fun initData() {
        adapter= QuestionSearchAdapter(this,resultList)
        // Result taps are gated on the purchase flag. Only purchased users reach the detail
        // screen.
        adapter!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                if (!Apps.QUESTION_IS_BUY) {
                    showBuyTips()
                    return
                }
                // The detail screen receives a one-entry error list built from the tapped result:
                // title and chapter at the top level, plus a single son holding the topic id,
                // chapter and type.
                val questionErrorList=QuestionErrorListInfo()
                questionErrorList.title=resultList!![position].topic_type
                questionErrorList.chapter_id=resultList!![position].chapter_id
                questionErrorList.son = ArrayList()
                val son= QuestionErrorListInfo.SonDTO()
                son.topic_id=resultList!![position].id
                son.chapter_id=resultList!![position].chapter_id
                son.type=resultList!![position].type
                questionErrorList.son.add(son)
                val intent = Intent(context,QuestionErrorDetailListActivity::class.java)
                intent.putExtra("type",3)
                intent.putExtra("info",questionErrorList)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
            }
        })
        findViewById<RecyclerView>(R.id.recycler_address).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_address).adapter = adapter
        // Sets up the submission form, including the photo grid with its placeholder tile, when
        // the screen first loads.
        initQuestionAdd()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tvBackWord).setOnClickListener { findViewById<View>(R.id.image_back).performClick() }
        // Clearing the search also resets the whole submission form through initQuestionAdd. It
        // shows the empty list again rather than the empty-state layout.
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            findViewById<BoldEditView>(R.id.edit_search_question).setText("")
            resultList!!.clear()
            adapter!!.notifyDataSetChanged()
            initQuestionAdd()
            findViewById<RecyclerView>(R.id.recycler_address).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE
        }
        // Only the IME search action is consumed, by returning true. Blank text is ignored without
        // a request, and any other action returns false so default handling runs.
        findViewById<BoldEditView>(R.id.edit_search_question).setOnEditorActionListener { view, i, keyEvent ->
            if (i==EditorInfo.IME_ACTION_SEARCH) {
                val question = findViewById<BoldEditView>(R.id.edit_search_question).text.toString()
                if (question!="") {
                    searchQuestion(question)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        // Validates the question and answer text, then either uploads images first or commits
        // directly.
        findViewById<MediumTextView>(R.id.tv_commit).setOnClickListener {
            strQuestion = findViewById<MediumEditView>(R.id.edit_question).text.toString()
            strAnswer = findViewById<MediumEditView>(R.id.edit_answer).text.toString()
            if (strQuestion.equals("")) {
                showToastShort("请填写题目")
                return@setOnClickListener
            }
            if (strAnswer.equals("") || selectPhotoList.size < 1) {
                showToastShort("请填写答案")
                return@setOnClickListener
            }
            // Ids from an earlier attempt are dropped, so the completion counts in handler start
            // from zero for this submission.
            uploadPicList.clear()
            answerPicId = ""
            // selectPhotoList always holds the placeholder or three photos, so a size above 1
            // means at least one photo was chosen. Example: [""] has size 1, so no upload unless
            // there is an answer picture, and the commit runs directly.
            if (selectPhotoList.size > 1 || answerPicPath != "") {
                uploadPic()
            } else {
                commitQuestion()
            }
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            findViewById<ImageView>(R.id.ivAnswer).setImageResource(0)
            findViewById<ImageView>(R.id.ivAnswer).visibility=View.GONE
            findViewById<ImageView>(R.id.ivClose).visibility=View.GONE
            findViewById<View>(R.id.tvCloseWord).visibility=View.GONE
            // With the path cleared, handler and the commit click no longer wait for or upload an
            // answer picture.
            answerPicPath=""
        }
        findViewById<ImageView>(R.id.iv_take_photo).setOnClickListener {
            picType = 0
            dialog_photo()
        }
    }

    var buyDailog: QuestionTipsDialog? = null
    /**
     * The dialog is created on first use and reused afterwards. Its tvSure button opens
     * QuestionBuyActivity for the current category id and then dismisses.
     */
    private fun showBuyTips() {
        if (buyDailog == null) {
            buyDailog = QuestionTipsDialog("您需要购买后才能解锁当前题库哦", "去购买") { v ->
                when (v.id) {
                    R.id.tvSure -> {
                        val intent = Intent(
                            context,
                            QuestionBuyActivity::class.java
                        )
                        intent.putExtra("questionId", Apps.getQuestionCate2().id)
                        startActivity(intent)
                        buyDailog!!.dismiss()
                    }
                }
            }
        }
        buyDailog!!.show(supportFragmentManager, javaClass.name)
    }

    /**
     * Local paths of chosen grid photos, followed by a trailing "" placeholder (the add tile)
     * whenever fewer than 3 photos are chosen. Examples: [""], [a, ""], [a, b, ""], [a, b, c].
     */
    private var selectPhotoList=ArrayList<String>()
    private var picAdapter:SelectPhotoAdapter?=null
    private var uploadPicList=ArrayList<String>()
    /**
     * Resets the form to its empty state: no text, no answer picture, and a grid holding only the
     * placeholder. A new SelectPhotoAdapter is built over the same list on every call.
     */
    private fun initQuestionAdd() {
        selectPhotoList.clear()
        findViewById<MediumEditView>(R.id.edit_question).setText("")
        findViewById<MediumEditView>(R.id.edit_answer).setText("")
        findViewById<MediumTextView>(R.id.tv_photo_number).setText(String.format(resources.getString(R.string.str_photo_choose), selectPhotoList.size))
        findViewById<MediumEditView>(R.id.edit_question).setText("")
        findViewById<MediumEditView>(R.id.edit_answer).setText("")
        findViewById<ImageView>(R.id.ivAnswer).setImageResource(0)
        findViewById<ImageView>(R.id.ivAnswer).visibility=View.GONE
        findViewById<ImageView>(R.id.ivClose).visibility=View.GONE
        findViewById<View>(R.id.tvCloseWord).visibility=View.GONE
        answerPicPath=""
        findViewById<RecyclerView>(R.id.recycler_photo).layoutManager = GridLayoutManager(this, 3)
        selectPhotoList.add("")
        picAdapter = SelectPhotoAdapter(this, selectPhotoList)
        picAdapter!!.isShowDel = true
        findViewById<RecyclerView>(R.id.recycler_photo).adapter = picAdapter
        picAdapter!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                // The placeholder tile opens the photo source dialog in grid mode. Tapping any
                // real photo removes it at once.
                if (selectPhotoList[position] == "") {
                    picType = 1
                    dialog_photo()
                } else {
                    removePic(position)
                }
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    /**
     * Sends the keywords together with the user's token, uid and current category id. The reply
     * arrives in handler as SEARCH_QUESTION_CODE.
     */
    private fun searchQuestion(keywords:String) {
        val params = JSONObject()
        params.put("token", Share.getToken(this))
        params.put("uid",Share.getUid(this))
        params.put("type2",Apps.getQuestionCate2().id)
        params.put("keywords", keywords)
        HttpUtil.getInstance().postJson(
            Config.SEARCH_QUESTION_URL, params.toString(),
            Config.SEARCH_QUESTION_CODE, "", handler
        )
        showLoading("")
    }

    /**
     * Answer-picture mode allows exactly one image. Grid mode allows multiple selection, capped so
     * that the total stays at most 3.
     */
    fun choosePhoto() {
        if (picType == 0) {
            PictureSelector.create(this@QuestionSearchActivity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .maxSelectNum(1)
                .previewImage(false)
                .selectionMode(1)
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .rotateEnabled(false)
                .forResult(188)
        } else {
            // 4 - size works because the list still holds the placeholder. Example: [a, ""] has
            // size 2, so at most 2 more may be picked, for a total of 3.
            PictureSelector.create(this@QuestionSearchActivity)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .maxSelectNum(4 - selectPhotoList.size)
                .previewImage(false)
                .selectionMode(2)
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .rotateEnabled(false)
                .forResult(188)
        }
    }

    /**
     * Only called for non-placeholder positions. The count shown is of real photos only, which
     * excludes the "" entry.
     */
    fun removePic(position: Int) {
        selectPhotoList.removeAt(position)
        findViewById<MediumTextView>(R.id.tv_photo_number).setText(String.format(resources.getString(R.string.str_photo_choose), selectPhotoList.count { it != "" }))
        // Restores the add tile when a full grid of 3 drops to 2. Example: [a, b, c] minus b gives
        // [a, c], and "" is appended. If a placeholder is already last, nothing is added.
        if (selectPhotoList.size < 3) {
            if (!selectPhotoList[selectPhotoList.size - 1].equals("")) {
                selectPhotoList.add("")
            }
        }
        picAdapter!!.notifyDataSetChanged()
    }

    /**
     * Camera capture returns under the same request code 188, so onActivityResult routes it by
     * picType just like a gallery pick.
     */
    fun takePhoto() {
        PictureSelector.create(this@QuestionSearchActivity)
            .openCamera(PictureMimeType.ofImage())
            .compress(true)
            .forResult(188)
    }

    /**
     * Sends the captured question and answer text, plus answerPicId as "icon" ("" when there is no
     * answer picture).
     */
    private fun commitQuestion() {
        val params = JSONObject()
        params.put("answer", strAnswer)
        params.put("title",strQuestion)
        params.put("icon",answerPicId)
        params.put("type2",Apps.getQuestionCate2().id)
        params.put("uid",Share.getUid(this))
        params.put("token", Share.getToken(this))
        // "atlas" is sent only when photos were uploaded, as the ids joined with a trailing comma.
        // Example: ids 12 and 34 give "12,34,".
        if (uploadPicList.size!=0) {
            var str=""
            for (i in uploadPicList) {
                str=str+i+","
            }
            params.put("atlas",str)
        }
        HttpUtil.getInstance().postJson(
            Config.QUESTION_ADD_COMMIT_URL,
            params.toString(),
            Config.QUESTION_ADD_COMMIT_CODE, "",
            handler
        )
        showLoading("")
    }

    /**
     * Starts one upload per real photo, skipping the placeholder, and one more for the answer
     * picture under UPLOAD_CODE2. All of them run concurrently, with completion tracked in
     * handler.
     */
    private fun uploadPic() {
        for (i in selectPhotoList) {
            if (!i.equals("")) {
                HttpUtil.getInstance().postImageOneNoProgress(
                    Config.UPLOAD_IMAGE_URL,
                    i,
                    Config.UPLOAD_CODE,
                    handler,
                    "file"
                )
            }
        }
        if (answerPicPath!="") {
            HttpUtil.getInstance().postImageOneNoProgress(
                Config.UPLOAD_IMAGE_URL,
                answerPicPath,
                Config.UPLOAD_CODE2,
                handler,
                "file"
            )
        }
        showLoading("")
    }

    private var dialog_tips: Dialog? = null
    /**
     * Shows the camera/gallery chooser each time it is called, stretched to the display's width
     * and offset by its height. Both choices check the camera and storage permissions first.
     */
    private fun dialog_photo() {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_choose_photo, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val wm = this.windowManager
        val d = wm.defaultDisplay
        val dialogWindow = dialog_tips!!.window
        val p = dialogWindow!!.attributes
        p.width = d.width
        p.y = d.height
        dialogWindow.attributes = p
        dialog_tips!!.findViewById<TextView>(R.id.text_choose_cancel)
            .setOnClickListener {
                dialog_tips!!.dismiss()
            }
        dialog_tips!!.findViewById<TextView>(R.id.text_camera).setOnClickListener {
            dialog_tips!!.dismiss()
            // Without the permissions, the request is made under 2222 (camera) or 3333 (gallery),
            // so onPermissionsGranted can resume the chosen action.
            if (hasLocationAndContactsPermissions(*permissionsGroup)) {
                takePhoto()
            } else {
                EasyPermissions.requestPermissions(
                    this, "示例应用申请文件读写权限",
                    2222, *permissionsGroup
                )
            }
        }
        dialog_tips!!.findViewById<TextView>(R.id.text_photo).setOnClickListener {
            dialog_tips!!.dismiss()
            if (hasLocationAndContactsPermissions(*permissionsGroup)) {
                choosePhoto()
            } else {
                EasyPermissions.requestPermissions(
                    this, "示例应用申请文件读写权限",
                    3333, *permissionsGroup
                )
            }
        }
    }

    /**
     * Resumes the action the user picked in dialog_photo once the permissions are granted.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 2222) {
            takePhoto()
        } else if (requestCode == 3333) {
            choosePhoto()
        }
    }

    /**
     * Only successful results for request code 188 are handled. A cancelled pick leaves the form
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                // In answer-picture mode, the first compressed result becomes answerPicPath and is
                // previewed. An empty result hides the preview and clears the path.
                if (picType==0) {
                    val result = PictureSelector.obtainMultipleResult(data)
                    if (result.size != 0) {
                        answerPicPath=result[0].compressPath
                        findViewById<ImageView>(R.id.ivAnswer).visibility=View.VISIBLE
                        findViewById<ImageView>(R.id.ivClose).visibility=View.VISIBLE
                        findViewById<View>(R.id.tvCloseWord).visibility=View.VISIBLE
                        ImageUtil.getInstance().loadImage(this,findViewById<ImageView>(R.id.ivAnswer),answerPicPath)
                    } else {
                        findViewById<ImageView>(R.id.ivAnswer).visibility=View.GONE
                        findViewById<ImageView>(R.id.ivClose).visibility=View.GONE
                        findViewById<View>(R.id.tvCloseWord).visibility=View.GONE
                        answerPicPath=""
                    }
                }else {
                    val result = PictureSelector.obtainMultipleResult(data)
                    // Drops the trailing placeholder before appending the new paths. This relies
                    // on grid mode only being entered from the placeholder tile.
                    selectPhotoList.removeAt(selectPhotoList.size - 1)
                    for (i in result) {
                        selectPhotoList.add(i.compressPath)
                    }
                    // The count is taken before the placeholder is re-added, so it equals the
                    // number of real photos.
                    findViewById<MediumTextView>(R.id.tv_photo_number).setText(String.format(resources.getString(R.string.str_photo_choose), selectPhotoList.size))
                    // Re-adds the add tile only while fewer than 3 photos are chosen. Example: [a]
                    // plus 1 pick gives [a, b], which is under 3, so it becomes [a, b, ""].
                    if (selectPhotoList.size < 3) {
                        selectPhotoList.add("")
                    }
                    picAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }


}
