/*
 * Collects bank card details from four text fields, posts them to the card-edit endpoint and, on a
 * 200 reply, requests the user profile so that the saved card number can be stored locally.
 * handler tells the two replies apart by their Config codes: the edit reply starts getUser_2, and
 * the profile reply ends the chain. The screen stays open after saving.
 */
package com.valtavia.mediumspeedonlineschool.personal.settings

import android.os.Message
import android.util.Log

import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.UserInfo
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_banding_card.*

import org.json.JSONObject

class BandingCardActivity : ProActivity() {
    var bank_name: String = ""
    var bank_username: String = ""
    var bank_number: String = ""
    /**
     * Filled from text_bank_identity and sent as "kh_bank"; its empty-field toast refers to the
     * opening bank.
     */
    var sfcard_code: String = ""

    override fun setContentView(): Int {
        return R.layout.ui_banding_card
    }

    override fun initData() {

    }

    override fun initView() {
        setToolbarTitle("绑定银行卡")
    }

    override fun initListener() {
        btn_card_sure.setOnClickListener {
            // The fields are checked in the order account, bank name, user name, then sfcard_code;
            // the first empty one shows its toast and stops the submit. Only exactly "" fails, so
            // text made of spaces passes.
            bank_username = "${text_user_name.text}"
            bank_number = "${text_bank_account.text}"
            bank_name = "${text_bank_name.text}"
            sfcard_code = "${text_bank_identity.text}"
            if (bank_number == "") {
                showToastShort("银行卡账号不能为空")
            } else if (bank_name == "") {
                showToastShort("银行名称不能为空")
            } else if (bank_username == "") {
                showToastShort("用户名不能为空")
            } else if (sfcard_code == "") {
                showToastShort("开户行不能为空")
            } else {
                editInfo()
            }
        }
    }

    override fun handler(msg: Message) {
        val jsonText: String = msg.obj as String
        when (msg.what) {
            Config.BANK_CARD_EDIT_CODE -> {
                hideLoading()
                val json = JSONObject(jsonText)
                val code = json.optInt("code")
                // A non-200 edit reply only hides the indicator and shows nothing to the user.
                if (code == 200) {
                    getUser_2()
                }
            }
            Config.USER_DATE_CODE -> {
                hideLoading()
                Log.i("devlog",jsonText)
                val json = JSONObject(jsonText)
                val code = json.optInt("code")
                if (code == 200) {
                    val data = json.optString("data");
                    val user = getGson()!!.fromJson(data, UserInfo::class.java)
                    // Of the returned profile, only userinfo.bank_number is kept, through
                    // Share.saveCardNum.
                    Share.saveCardNum(this@BandingCardActivity, user.userinfo.bank_number)
                }
            }
        }
    }

    private fun editInfo() {
        val json = JSONObject()
        json.put("bank_name", bank_name)
        json.put("bank_username", bank_username)
        json.put("bank_number", bank_number)
        json.put("kh_bank", sfcard_code)
        json.put("see_type",1)
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))
        HttpUtil.getInstance()
                .postJson(Config.BANK_CARD_EDIT_URL, json.toString(), Config.BANK_CARD_EDIT_CODE, "", handler)
        // The edit reply hides the indicator, and getUser_2 then shows it again until the profile
        // reply arrives.
        showLoading("")
    }

    private fun getUser_2() {
        val json = JSONObject()
        json.put("uid", Share.getUid(this))
        json.put("token", Share.getToken(this))
        json.put("screen_type", "2")
        HttpUtil.getInstance().postJson(Config.USER_DATE_URL, json.toString(), Config.USER_DATE_CODE, "", handler)
        showLoading("")
    }
}
