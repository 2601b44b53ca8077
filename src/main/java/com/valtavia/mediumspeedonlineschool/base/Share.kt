/*
 * Persists the signed-in user's session and profile values as key/value pairs in one private
 * SharedPreferences file, and refreshes some of them from the server. Each save method writes one
 * key through an editor and apply(); each get method reads the same key with a fallback: empty
 * text for strings, 0 for uid, shareOrLogin and courseUpdateId, and 1 for userType. refreshUser
 * reads uid and token from this store, posts them as JSON through HttpUtil with the shared
 * ProHandler as target, and ProHandler parses a String reply and writes contact, binding, balance
 * and bank fields back into the same file. saveUid and saveToken therefore have to run before
 * refreshUser for the request to carry a session.
 */
package com.valtavia.mediumspeedonlineschool.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.gson.Gson
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.info.UserInfo
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class Share {

    companion object {
        /**
         * Name of the preferences file every accessor opens; renaming it leaves values already
         * stored under the old name unreachable.
         */
        val USER = "user"
        var STATE_USER = "state"
        /**
         * One handler instance is reused by every refreshUser call; being bound to the main
         * looper, its handleMessage runs on the UI thread whichever thread sends the message.
         */
        var handler = ProHandler()


        /**
         * Falls back to 0 when no uid was saved or clearUidOrToken removed it, so a missing uid
         * and a stored 0 look the same to callers.
         */
        fun getUid(context: Context): Int {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getInt("uid", 0)
        }

        /**
         * Returns the raw nullable result of getString, while the other string getters wrap theirs
         * in toString(), which turns a null into the text "null" rather than an empty string.
         */
        fun getCityList(context: Context):String? {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("city","")
        }

        fun setList(context: Context,cityStr:String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            // The first apply is Kotlin's scope function and returns the editor after the put; the
            // trailing apply() is Editor.apply, which updates the in-memory values at once and
            // writes to disk in the background, so a get right after sees the new value.
            shared.edit().apply {
                putString("city",cityStr)
            }.apply()
        }


        fun saveUid(context: Context, uid: Int) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putInt("uid", uid)

            }.apply()
        }


        fun getUserHead(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("head", "").toString()
        }

        fun saveUserHead(context: Context, uid: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("head", uid)
            }.apply()
        }

        /**
         * Key "share_url" is separate from "shareUrl" used by saveShareWXTimelineUrl; the two
         * values never overwrite each other.
         */
        fun saveShareUrl(context: Context, uid: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("share_url", uid)
            }.apply()
        }

        fun getShareUrl(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("share_url", "").toString()
        }

        fun saveCancelUser(context: Context, cancelUser: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("cancel_user", cancelUser)
            }.apply()
        }

        fun getCancelUser(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("cancel_user", "").toString()
        }

        fun getAccount(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("account", "").toString()
        }

        fun saveAccount(context: Context, uid: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("account", uid)
            }.apply()
        }

        fun getKefu(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("kefu", "").toString()
        }

        fun saveKefu(context: Context, uid: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("kefu", uid)
            }.apply()
        }

        fun getCardName(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("cardname", "").toString()
        }

        fun saveCardName(context: Context, uid: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("cardname", uid)
            }.apply()
        }

        fun getCardNum(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("cardnum", "").toString()
        }

        fun saveCardNum(context: Context, uid: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("cardnum", uid)
            }.apply()
        }

        fun getFirst(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("first", "").toString()
        }

        fun saveFirst(context: Context, uid: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("first", uid)
            }.apply()
        }

        fun getQQ(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("qq", "").toString()
        }

        fun saveQQ(context: Context, token: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("qq", token)
            }.apply()
        }


        /**
         * The key is capitalised as "Balance"; lookups are case-sensitive, so any new reader must
         * use this exact spelling.
         */
        fun getBalance(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("Balance", "").toString()
        }

        fun saveBalance(context: Context, token: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("Balance", token)
            }.apply()
        }


        fun getWei(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("weixin", "").toString()
        }

        fun saveWei(context: Context, token: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("weixin", token)
            }.apply()
        }

        fun getWeChatNickName(context: Context):String{
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("weChatNickName", "").toString()
        }
        fun saveWeChatNickName(context: Context, nickName: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("weChatNickName", nickName)
            }.apply()
        }

        fun getToken(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("token", "").toString()

        }

        fun saveToken(context: Context, token: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("token", token)
            }.apply()
        }

        /**
         * Both keys are removed in one editor, so they disappear in the same commit; afterwards
         * getUid returns 0 and getToken returns an empty string, while account, nickname and the
         * other profile keys remain.
         */
        fun clearUidOrToken(context: Context) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                remove("token")
                remove("uid")
            }.apply()
        }


        /**
         * Removes only "account"; uid and token stay, so clearUidOrToken is still needed to drop
         * the session.
         */
        fun clearUser(context: Context) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                remove("account")
            }.apply()
        }

        fun saveIsShareOrLogin(context: Context, num: Int) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putInt("shareOrLogin", num)

            }.apply()
        }

        /**
         * Returns 0 until saveIsShareOrLogin has stored a value.
         */
        fun getShareOrLogin(context: Context): Int {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getInt("shareOrLogin", 0)
        }

        /*
        * 分享二维码图片code*/
        fun saveInviteCode(context: Context, code: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("inviteCode", code)

            }.apply()
        }

        fun getInviteCode(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("inviteCode", "").toString()
        }

        /*
        * saveNickName
        * 昵称*/
        fun saveNickName(context: Context, nickName: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("nickName", nickName)

            }.apply()
        }

        fun getNickName(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("nickName", "").toString()
        }


        /*
        * 代理提现信息*/
        fun saveUserProxy(context: Context, nickName: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("nickName", nickName)

            }.apply()
        }

        fun getUserProxy(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("nickName", "").toString()
        }


        //        状态
        fun saveUserType(context: Context, userType: Int) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putInt("userType", userType)
            }.apply()
        }

        /**
         * Defaults to 1, not 0, when no user type has been saved.
         */
        fun getUserType(context: Context): Int {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getInt("userType", 1)
        }


        /*
        * 微信朋友圈
        * */
        fun saveShareWXTimelineUrl(context: Context, shareUrl: String) {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putString("shareUrl", shareUrl)
            }.apply()
        }

        fun saveCourseUpdateId(context: Context,id:Int){
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            shared.edit().apply {
                putInt("courseUpdateId", id)
            }.apply()
        }

        /**
         * Returns 0 until saveCourseUpdateId has stored an id.
         */
        fun getCourseUpdateId(context: Context):Int{
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getInt("courseUpdateId",0)
        }

        /**
         * Unlike the other string getters, this one falls back to a non-empty default when
         * saveShareWXTimelineUrl has never run.
         */
        fun getShareWXTimelineUrl(context: Context): String {
            val shared = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return shared.getString("shareUrl", "www.baidu.com").toString()
        }


        /*
     * 刷新用户信息
     * */
        fun refreshUser() {
            // The body is built at call time from the stored values plus a fixed screen_type, e.g.
            // uid 15 and token "abc" give {"uid":15,"token":"abc","screen_type":"2"}; with no
            // session it sends uid 0 and an empty token.
            val param = JSONObject()
            param.put("uid", getUid(Apps.getAppContext()))
            param.put("token", getToken(Apps.getAppContext()))
            param.put("screen_type", "2")

            // postJson receives the URL, the JSON text, the request code USER_DATE_CODE, an empty
            // string and the shared handler; the reply is processed in ProHandler.handleMessage,
            // not here.
            HttpUtil.getInstance()
                .postJson(Config.USER_DATE_URL, param.toString(), Config.USER_DATE_CODE, "", handler)
        }

        /**
         * Handles replies for refreshUser; it has no state of its own and writes results straight
         * into the USER preferences through the companion's save methods.
         */
        class ProHandler : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val what = msg.what
                // Requires msg.obj to be a String; any other type makes this cast throw before
                // anything is saved.
                val data = msg.obj as String
                /*
                * update user data*/
                if (data.contains("code")) {
                    val json = JSONObject(data)
                    val msg = json.optString("msg")
                    // optString turns a numeric 200 into "200" as well, so either form passes; any
                    // other code falls through and nothing is stored.
                    if (json.optString("code") == "200") {
                        // The "data" member is read back as a string and parsed by Gson into
                        // UserInfo, so its field names must match the JSON keys.
                        val dateStr = json.optString("data")
                        val info = Gson().fromJson(dateStr, UserInfo::class.java)

                        // These four values are saved on every successful reply and overwrite what
                        // was stored before, including with empty values.
                        saveKefu(Apps.getAppContext(), info.kefu_mobile)
                        saveWei(Apps.getAppContext(), info.userinfo.unionid)
                        saveQQ(Apps.getAppContext(), info.userinfo.qq_openid)
                        saveBalance(Apps.getAppContext(), info.userinfo.balance)

                        // The bank fields are checked for null, so a reply without a bound card
                        // keeps the previously stored name and number instead of replacing them.
                        if(info.userinfo.bank_username!=null){
                            saveCardName(Apps.getAppContext(), info.userinfo.bank_username)
                        }
                        if (info.userinfo.bank_number!=null){
                            saveCardNum(Apps.getAppContext(), info.userinfo.bank_number)
                        }

                    }
                }
            }
        }
    }
}
