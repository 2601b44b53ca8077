/*
 * Builds the signed-in user's profile screen and refreshes it from the server each time the
 * fragment becomes visible. getUser posts uid and token to the user-data endpoint, and HttpUtil
 * delivers the reply to handler as a JSON string tagged Config.USER_DATE_CODE. A 200 reply is
 * parsed into info, whose fields are saved through Share and then pushed into the header, order
 * badges, agent entry and rights grid; a 501 reply clears stored credentials and sends the user to
 * login. initView wires the click listeners and calls initRightsRecyclerView, which must create
 * rightsAdapter before setRightsData runs, since setRightsData dereferences it.
 */
package com.valtavia.mediumspeedonlineschool.main.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.UserRightsAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.ProV4Fragment
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.UserInfo
import com.valtavia.mediumspeedonlineschool.login.LoginActivity
import com.valtavia.mediumspeedonlineschool.order.act.OrderListAct
import com.valtavia.mediumspeedonlineschool.order.act.OrderRefundAct
import com.valtavia.mediumspeedonlineschool.personal.promotion.AboutUsActivity
import com.valtavia.mediumspeedonlineschool.personal.promotion.InviteFriendActivity
import com.valtavia.mediumspeedonlineschool.personal.promotion.MyStudentActivity
import com.valtavia.mediumspeedonlineschool.personal.promotion.ProxyDetailActivity
import com.valtavia.mediumspeedonlineschool.personal.promotion.ProxyIntroductionActivity
import com.valtavia.mediumspeedonlineschool.personal.promotion.ProxyRankActivity
import com.valtavia.mediumspeedonlineschool.personal.promotion.QueryExamActivity
import com.valtavia.mediumspeedonlineschool.personal.rights.ExchangeAct
import com.valtavia.mediumspeedonlineschool.personal.rights.ExchangeRecordListAct
import com.valtavia.mediumspeedonlineschool.personal.rights.MyCouponActivity
import com.valtavia.mediumspeedonlineschool.personal.rights.MyCoursesActivity
import com.valtavia.mediumspeedonlineschool.personal.rights.MyDownLoadActivity
import com.valtavia.mediumspeedonlineschool.personal.rights.MyQuestionsActivity
import com.valtavia.mediumspeedonlineschool.personal.rights.MyWalletActivity
import com.valtavia.mediumspeedonlineschool.personal.settings.SettingsActivity
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseClassDialog
import com.valtavia.mediumspeedonlineschool.weight.BoldTextView
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView
import com.valtavia.mediumspeedonlineschool.weight.RegularTextView
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.CallPhoneUtil
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * @des 我的
 */
class UserFragment : ProV4Fragment() {

    /**
     * Created on the first showCourseClassDialog call and reused afterwards; the "我的班级" grid item
     * (type 1) and the WeChat row (type 2) share this instance, and only setLoadType differs
     * between them.
     */
    var mClassDialog: CourseClassDialog? = null

    /**
     * Null until initRightsRecyclerView runs; setRightsData uses it with !!, so it cannot be
     * called before then.
     */
    var rightsAdapter: UserRightsAdapter? = null
    /**
     * Parallel to rightsIconList: the name at index i pairs with the icon at index i. Clicks
     * dispatch on the name at the clicked position, so these labels must match the strings in
     * onItemClick exactly.
     */
    var rightsNameList = ArrayList<String>()
    var rightsIconList = ArrayList<Int>()
    /**
     * This is assigned only when a response with code 200 is parsed. The settings click and the
     * "激活码兑换" item both read it only after checking that it has been assigned.
     */
    lateinit var info: UserInfo

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_user
    }

    /**
     * Handles replies that HttpUtil posts for requests made with this fragment's handler. msg.obj
     * is cast to String before msg.what is checked, so every message on this handler must carry a
     * String. Only USER_DATE_CODE is acted on.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.USER_DATE_CODE -> {
                // Clears the indicator that getUser shows, before the reply code is examined, so
                // it is hidden whatever the server returns.
                hideLoading()
                Log.i("mira", result)
                val jsonResult = JSONObject(result)

                // optInt yields 0 when "code" is missing or not numeric, and 0 falls through to
                // the else branch.
                when (jsonResult.optInt("code")) {
                    200 -> {
                        val json = jsonResult.optString("data")
                        // The saves that follow let other code read these values without info:
                        // onCallAction reads the saved kefu number, and the proxy row reads the
                        // saved user type.
                        info = gson!!.fromJson(json, UserInfo::class.java)
                        Share.saveKefu(activity!!, info.kefu_mobile)
                        Share.saveWei(activity!!, info.userinfo.unionid)
                        Share.saveWeChatNickName(activity!!, info.userinfo.wx_nickName)
                        Share.saveQQ(activity!!, info.userinfo.qq_openid)
                        Share.saveBalance(activity!!, info.userinfo.balance)
                        Share.saveUserType(activity!!, info.userinfo.user_type)
                        Share.saveUserHead(activity!!,info.userinfo.head_img)
                        Share.saveShareUrl(activity!!,info.share_url)
                        Share.saveNickName(activity!!,info.userinfo.nickname)
                        Share.saveCancelUser(activity!!,info.cancel_user)
                        // The bank fields are saved only when present, so a reply without them
                        // leaves any card name or number saved earlier in place.
                        if (null != info.userinfo.bank_username) {
                            Share.saveCardName(activity!!, info.userinfo.bank_username)
                        }
                        if (null != info.userinfo.bank_number) {
                            Share.saveCardNum(activity!!, info.userinfo.bank_number)
                        }

                        // A userType of 2 shows the agent badge and icon and labels the entry
                        // "代理介绍"; any other value hides both and labels it "加入代理". The same value
                        // decides below whether the wallet appears in the rights grid.
                        var userType = info.userinfo.user_type
                        // Only tv_user_proxy is checked here, yet iv_proxy and text_proxy are then
                        // looked up and used in both branches.
                        if (null != view!!.findViewById<BoldTextView>(R.id.tv_user_proxy)) {
                            if (userType == 2) {
                                view!!.findViewById<BoldTextView>(R.id.tv_user_proxy).visibility = View.VISIBLE
                                view!!.findViewById<ImageView>(R.id.iv_proxy).visibility = View.VISIBLE
                                view!!.findViewById<RegularTextView>(R.id.text_proxy).text = "代理介绍"
                            } else {
                                view!!.findViewById<RegularTextView>(R.id.text_proxy).text = "加入代理"
                                view!!.findViewById<BoldTextView>(R.id.tv_user_proxy).visibility = View.GONE
                                view!!.findViewById<ImageView>(R.id.iv_proxy).visibility = View.GONE
                            }
                        }


                        if (null != view!!.findViewById<ImageView>(R.id.image_user_head)) {
                            ImageUtil.getInstance().loadCircleImage(activity!!,view!!.findViewById<ImageView>(R.id.image_user_head),info.userinfo.head_img,0)
                        }

                        if (null != view!!.findViewById<BoldTextView>(R.id.tv_user_name)){
                            view!!.findViewById<BoldTextView>(R.id.tv_user_name).text = info.userinfo.nickname
                        }

                        if (null != view!!.findViewById<BoldTextView>(R.id.tv_user_invite_code)){
                            view!!.findViewById<BoldTextView>(R.id.tv_user_invite_code).text = "邀请码：${info.userinfo.codeid}"
                        }

                        // Each badge follows the same rule. A count of 0 makes it INVISIBLE, which
                        // keeps its space in the row. A non-zero count sets the text and makes it
                        // visible again; for example, dzf_count 3 shows "3". Visibility is set on
                        // every 200 reply, so a badge hides again once its count drops to 0.
                        if (null!= view!!.findViewById<MediumTextView>(R.id.tv_order_num_pending_payment)){
                            if (info.order_count.dzf_count == 0){
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_pending_payment).visibility = View.INVISIBLE
                            }else{
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_pending_payment).text = "${info.order_count.dzf_count}"
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_pending_payment).visibility = View.VISIBLE
                            }
                        }

                        if (null!= view!!.findViewById<MediumTextView>(R.id.tv_order_num_ship)){
                            if (info.order_count.dfh_count == 0){
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_ship).visibility = View.INVISIBLE
                            }else{
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_ship).text = "${info.order_count.dfh_count}"
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_ship).visibility = View.VISIBLE
                            }
                        }


                        if (null!= view!!.findViewById<MediumTextView>(R.id.tv_order_num_receipt)){
                            if (info.order_count.dsh_count == 0){
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_receipt).visibility = View.INVISIBLE
                            }else{
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_receipt).text = "${info.order_count.dsh_count}"
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_receipt).visibility = View.VISIBLE
                            }
                        }

                        if (null!= view!!.findViewById<MediumTextView>(R.id.tv_order_num_comment)){
                            if (info.order_count.dpj_count == 0){
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_comment).visibility = View.INVISIBLE
                            }else{
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_comment).text = "${info.order_count.dpj_count}"
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_comment).visibility = View.VISIBLE
                            }
                        }

                        if (null!= view!!.findViewById<MediumTextView>(R.id.tv_order_num_refund)){
                            if (info.order_count.shsp_count == 0){
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_refund).visibility = View.INVISIBLE
                            }else{
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_refund).text = "${info.order_count.shsp_count}"
                                view!!.findViewById<MediumTextView>(R.id.tv_order_num_refund).visibility = View.VISIBLE
                            }
                        }
                        // This replaces the default grid built in initRightsRecyclerView with one
                        // built from the server's user type.
                        if (null != view!!.findViewById<RecyclerView>(R.id.recyclerView_rights)) {
                            setRightsData(userType)
                        }
                    }
                    // Shows the server message and clears the stored uid and token, so the next
                    // getUser call cannot reuse them. It then opens LoginActivity and asks
                    // AppManager to finish its activities.
                    501 -> {
                        val msg = jsonResult.optString("msg")
                        showShortToast(activity!!, msg)
                        Share.clearUidOrToken(activity!!)
                        startActivity(Intent(activity!!, LoginActivity::class.java))
                        AppManager.getInstance().finishAllActivity()
                    }
                    else -> {
                        // Any other code, including 0 from a missing field, only shows the server
                        // message; info and the views keep their previous state.
                        showToastShort(activity!!, jsonResult.optString("msg"))
                    }
                }
            }
        }
    }

    override fun initData() {


    }

    override fun processLogic(savedInstanceState: Bundle?) {
    }

    /**
     * Runs once per view setup. The header and name rows do not build their own intent; they
     * trigger the settings icon through callOnClick, so all three follow one path.
     */
    override fun initView(savedInstanceState: Bundle?) {
        view!!.findViewById<ImageView>(R.id.iv_settings).setOnClickListener {
            val intent = Intent(context!!, SettingsActivity::class.java)
            val bundle = Bundle()
            // kefuWeChat is added only after a 200 reply has assigned info; before that,
            // SettingsActivity receives an empty bundle.
            if (this::info.isInitialized) bundle.putString("kefuWeChat",info.kefu_weixin)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        view!!.findViewById<RelativeLayout>(R.id.layout_head).setOnClickListener {
            view!!.findViewById<ImageView>(R.id.iv_settings).callOnClick()
        }

        view!!.findViewById<BoldTextView>(R.id.tv_user_name).setOnClickListener {
            view!!.findViewById<ImageView>(R.id.iv_settings).callOnClick()
        }

        // "All orders" and the four status rows use onOrderClickListener, which turns the view id
        // into a brandId. Each call creates a separate listener. The refund row opens
        // OrderRefundAct instead.
        view!!.findViewById<MediumTextView>(R.id.text_order_all).setOnClickListener(onOrderClickListener(context!!))
        view!!.findViewById<RelativeLayout>(R.id.layout_order_payment).setOnClickListener(onOrderClickListener(context!!))
        view!!.findViewById<RelativeLayout>(R.id.layout_order_ship).setOnClickListener(onOrderClickListener(context!!))
        view!!.findViewById<RelativeLayout>(R.id.layout_order_receipt).setOnClickListener(onOrderClickListener(context!!))
        view!!.findViewById<RelativeLayout>(R.id.layout_order_comment).setOnClickListener(onOrderClickListener(context!!))
        view!!.findViewById<RelativeLayout>(R.id.layout_order_refund).setOnClickListener{
            var intent= Intent(context!!, OrderRefundAct::class.java)
            startActivity(intent)
        }

        view!!.findViewById<LinearLayout>(R.id.layout_student).setOnClickListener {
            startActivity(Intent(context, MyStudentActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.layout_invite_friend).setOnClickListener {
            startActivity(Intent(context, InviteFriendActivity::class.java))
        }
        // The welfare row opens the same InviteFriendActivity as the invite-friend row.
        view!!.findViewById<LinearLayout>(R.id.layout_welfare).setOnClickListener {
            startActivity(Intent(context, InviteFriendActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.layout_proxy_rank).setOnClickListener {
            startActivity(Intent(context, ProxyRankActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.layout_proxy_add).setOnClickListener {
            // The user type comes from Share, saved from the last 200 reply, rather than from
            // info, so this works before info is assigned. Type 2 opens the user's own proxy
            // detail, passing the saved uid as proxyId.
            if (Share.getUserType(context!!) == 2){
                val intent = Intent(context!!, ProxyDetailActivity::class.java)
                intent.putExtra("proxyId",Share.getUid(context!!))
                startActivity(intent)
            }else {
                startActivity(Intent(context, ProxyIntroductionActivity::class.java))
            }
        }
        view!!.findViewById<LinearLayout>(R.id.layout_about).setOnClickListener {
            startActivity(Intent(context, AboutUsActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.layout_examination_query).setOnClickListener {
            startActivity(Intent(context, QueryExamActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.layout_kefu).setOnClickListener {
            // If CALL_PHONE is already granted, the number is dialed at once. Otherwise the
            // permission is requested with code 5555, and onPermissionsGranted dials once that
            // code is granted.
            if (hasLocationAndContactsPermissions(Manifest.permission.CALL_PHONE))
                onCallAction()
            else
                EasyPermissions.requestPermissions(this, "星河学堂申请拨打电话", 5555, Manifest.permission.CALL_PHONE)

        }
        view!!.findViewById<LinearLayout>(R.id.layout_wechat).setOnClickListener {
            showCourseClassDialog(2)
        }

        initRightsRecyclerView()
    }

    /**
     * Only request code 5555 leads to an action; grants for other codes are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when(requestCode){
            5555->onCallAction()
            else->{}
        }
    }

    fun onCallAction(){
        // The number is the kefu_mobile value saved by the last 200 reply, read through the
        // application context.
        CallPhoneUtil.callPhoneToDial(activity!!, Share.getKefu(Apps.getAppContext()))
    }
    /**
     * Refreshes the profile every time the fragment becomes visible, so badges and the agent state
     * reflect the latest server data.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        getUser()
    }

    /**
     * Passes the two lists to the adapter, lays it out as a 4-column grid and registers the click
     * handler. It ends with setRightsData(1), so the grid shows the non-wallet set until a server
     * reply arrives.
     */
    fun initRightsRecyclerView(){
        rightsAdapter = UserRightsAdapter(context!!, rightsNameList, rightsIconList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView_rights).adapter = rightsAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView_rights).layoutManager = GridLayoutManager(context!!,4)
        rightsAdapter!!.getListener(object : ItemClickListener{
            override fun onItemClick(position: Int) {
                // Dispatch goes by label, not index, because the wallet entry shifts later
                // positions for type 2 users. A label that does not appear here does nothing.
                when(rightsNameList[position]){
                    "我的课程"          ->{
                        var intent= Intent()
                        intent.setClass(context!!, MyCoursesActivity::class.java)
                        startActivity(intent)
                    }
                    "我的题库"          ->{
                        var intent= Intent()
                        intent.setClass(context!!, MyQuestionsActivity::class.java)
                        startActivity(intent)
                    }
                    "我的钱包"          ->{
                        var intent= Intent()
                        intent.setClass(context!!, MyWalletActivity::class.java)
                        startActivity(intent)
                    }
                    "我的抵扣券"        ->{
                        var intent= Intent()
                        intent.setClass(context!!, MyCouponActivity::class.java)
                        startActivity(intent)
                    }
                    "下载中心"          ->{
                        var intent= Intent()
                        intent.setClass(context!!, MyDownLoadActivity::class.java)
                        startActivity(intent)
                    }
                    "我的班级"          ->showCourseClassDialog(1)
                    "激活码兑换"        ->{
                        val intent= Intent()
                        val bundle =Bundle()
                        // codeRule is passed only after info has been assigned; otherwise
                        // ExchangeAct receives an empty bundle.
                        if (this@UserFragment::info.isInitialized) bundle.putString("codeRule",info.code_rule)
                        intent.putExtras(bundle)
                        intent.setClass(context!!, ExchangeAct::class.java)
                        startActivity(intent)
                    }
                    "激活记录"          ->{
                        var intent= Intent()
                        intent.setClass(context!!, ExchangeRecordListAct::class.java)
                        startActivity(intent)
                    }

                }
            }

            // Long clicks on grid items are ignored.
            override fun onLongClick(position: Int) {

            }
        })
        setRightsData(1)
    }


    /**
     * Clears both lists and refills them in a fixed order, keeping the same list objects that were
     * handed to the adapter, then notifies it. For userType 1 the grid has 7 entries, filling one
     * row of 4 and one of 3. For userType 2, "我的钱包" is inserted at index 2, giving 8 entries in
     * two full rows.
     */
    fun setRightsData(userType:Int){
        rightsNameList.clear()
        rightsIconList.clear()
        rightsNameList.add("我的课程")
        rightsIconList.add(R.mipmap.icon_user_course)
        rightsNameList.add("我的题库")
        rightsIconList.add(R.mipmap.icon_user_question)
        if (userType == 2){
            rightsNameList.add("我的钱包")
            rightsIconList.add(R.mipmap.icon_user_wallet)
        }
        rightsNameList.add("我的抵扣券")
        rightsIconList.add(R.mipmap.icon_user_volume)
        rightsNameList.add("下载中心")
        rightsIconList.add(R.mipmap.icon_user_download)
        rightsNameList.add("我的班级")
        rightsIconList.add(R.mipmap.icon_user_class)
        rightsNameList.add("激活码兑换")
        rightsIconList.add(R.mipmap.icon_user_exchange)
        rightsNameList.add("激活记录")
        rightsIconList.add(R.mipmap.icon_user_exchange_record)
        rightsAdapter!!.notifyDataSetChanged()
    }

    /**
     * @des 获取用户信息
     */
    private fun getUser() {
        // The body carries the saved uid and token plus screen_type as the string "2". The reply
        // comes back to handler under USER_DATE_CODE, and handler calls hideLoading.
        val json = JSONObject()
        json.put("uid", Share.getUid(activity!!))
        json.put("token", Share.getToken(activity!!))
        json.put("screen_type","2")
        HttpUtil.getInstance().postJson(Config.USER_DATE_URL, json.toString(), Config.USER_DATE_CODE, "", handler)
        showLoading("")
    }

    /**
     * Creates the dialog on the first call. A touch outside does not dismiss it, but it can still
     * be cancelled with back.
     */
    fun showCourseClassDialog(type:Int){
        if (mClassDialog==null){
            mClassDialog = CourseClassDialog(context)
            mClassDialog!!.setCanceledOnTouchOutside(false)
            mClassDialog!!.setCancelable(true)
        }
        // The load type is set before every show, so the reused dialog picks up the type of the
        // current caller.
        mClassDialog!!.setLoadType(type)
        mClassDialog!!.showDialog()
    }


    /**
     * Stores the context given at construction and starts OrderListAct from it, passing a brandId
     * that depends on which view was clicked.
     */
    class onOrderClickListener(context: Context) : View.OnClickListener {

        var mContext: Context = context

        override fun onClick(v: View?) {
            val bundle = Bundle()
            var status = v!!.id
            // The status rows map to 1 through 4, and any other id, such as text_order_all, maps
            // to 0. For example, tapping layout_order_ship sends brandId 2.
            bundle.putInt("brandId", when (status) {
                R.id.layout_order_payment   -> 1
                R.id.layout_order_ship      -> 2
                R.id.layout_order_receipt   -> 3
                R.id.layout_order_comment   -> 4
                else                        -> 0
            })
            val intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(mContext, OrderListAct::class.java)
            mContext.startActivity(intent)
        }
    }
}
