/*
 * Lets the user create a delivery address, or edit one passed in through the intent, by entering
 * name, phone and street and choosing province, city and county from a three-level picker, then
 * posts it to the server. The region tree is fetched only on the first tap of the region field:
 * getCity sends the request, and handler turns the reply into three index-aligned lists that
 * showAddressPicker consumes. Picker selections write the string ids province_id, city_id and
 * county_id, which checkEditChange and postCity later read. The same handler receives the save
 * reply and closes the screen when the code is 200.
 */
package com.valtavia.mediumspeedonlineschool.personal.settings

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.AddressInfo
import com.valtavia.mediumspeedonlineschool.info.AddressInfoPO
import com.valtavia.mediumspeedonlineschool.info.PCACodePO
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_add_address.*
import org.json.JSONObject

class AddAddressActivity :ProActivity(){

    /**
     * Stays 0 for a new address; a nonzero value from the intent switches initData to edit mode
     * and is sent as "id" by postCity.
     */
    private var id = 0
    var pid = 0
    var info: AddressInfo? = null
    /**
     * These three lists are parallel: cityItems[i] holds the cities of provinceItems[i], and
     * areaItems[i][j] holds the counties of cityItems[i][j], so they match the three indexes the
     * picker returns.
     */
    var provinceItems: MutableList<AddressInfoPO> = ArrayList()
    var cityItems: MutableList<MutableList<AddressInfoPO>> = ArrayList()
    var areaItems: MutableList<MutableList<MutableList<AddressInfoPO>>> = ArrayList()
    /**
     * Set when the user taps the region field before the tree is loaded, so handler opens the
     * picker as soon as the data arrives.
     */
    var flag = false
    /**
     * Attached to all three edit fields, so every keystroke re-evaluates the submit button's
     * background.
     */
    var myTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            checkEditChange()
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    var username = ""
    var mobile = ""
    /**
     * An empty province_id means no region has been picked yet, and both submit and the button
     * state treat that as incomplete.
     */
    var province_id = ""
    var city_id = ""
    var county_id = ""
    private var address = ""
    /**
     * "1" marks the default address and "2" a normal one; image_select toggles between them.
     */
    private var is_default = "2"

    override fun handler(msg: Message) {
        // Both request codes deliver the raw response body as a String in msg.obj.
        val content = msg.obj as String
        when (msg.what) {
            Config.ADD_ADDRESS_CODE ->{
                hideLoading()
                val jsonObject = JSONObject(content)
                val code = jsonObject.optInt("code")
                // On code 200 the server's msg is shown and the screen closes; any other code
                // shows the msg and keeps the form open for another try.
                if (code == 200) {
                    val msg1 = jsonObject.optString("msg")
                    showToastShort(msg1)
                    finish()
                } else {
                    val msg1 = jsonObject.optString("msg")
                    showToastShort(msg1)
                }
            }
            Config.GET_CITY_CODE -> {
                hideLoading()
                val jsonObject = JSONObject(content)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    val jsonArray = jsonObject.optString("data")
                    val listOneType = object : TypeToken<List<PCACodePO>>() {}.type
                    val listInfoPO = Gson().fromJson<List<PCACodePO>>(jsonArray, listOneType)
                    // For each province, list1 collects its cities and list2 collects one county
                    // list per city in the same order. For example, a province with two cities
                    // adds a cityItems entry of size 2 and an areaItems entry holding two lists.
                    for (pcaCodePO in listInfoPO) {
                        var list1: MutableList<AddressInfoPO> = ArrayList()
                        var list2: MutableList<MutableList<AddressInfoPO>> = ArrayList()
                        for (pcaCodePO1 in pcaCodePO.two_list) {
                            list1.add(AddressInfoPO(pcaCodePO1.id, pcaCodePO1.title))
                            var list3: MutableList<AddressInfoPO> = ArrayList()
                            for (pcaCodePO3 in pcaCodePO1.three_list) {
                                list3.add(pcaCodePO3)
                            }
                            list2.add(list3)

                        }
                        provinceItems.add(AddressInfoPO(pcaCodePO.id, pcaCodePO.title))
                        cityItems.add(list1)
                        areaItems.add(list2)
                    }
                    // The picker opens automatically only when this load was started by a tap on
                    // the region field.
                    if (flag) showAddressPicker(provinceItems, cityItems, areaItems)
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_add_address
    }

    override fun initView() {
        setToolbarTitle("添加收货地址")
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        id = intent.getIntExtra("id", 0)
        log("info-------------->" + gson!!.toJson(info))
        if (id != 0) {
            // In edit mode the stored values, ids included, are copied into fields, so saving
            // without changes resends the same region.
            info = intent.getSerializableExtra("info") as AddressInfo?
            username = info!!.username
            mobile = info!!.mobile
            address = info!!.address
            province_id = info!!.provinceId.toString()
            city_id = info!!.cityId.toString()
            county_id = info!!.countyId.toString()
            is_default = info!!.isDefault.toString()
            edit_add_name!!.setText(username)
            edit_add_phone!!.setText(info!!.mobile)
            edit_add_address!!.setText(info!!.address)
            text_add_address!!.text = info!!.proZone
            if (is_default == "1") {
                image_select!!.setImageResource(R.mipmap.icon_address_default)
            } else {
                image_select!!.setImageResource(R.mipmap.icon_address_undefault)
            }
            // All required fields are filled from the stored address, so the button starts in its
            // active style.
            btn_sure!!.setBackgroundResource(R.drawable.btn_login_blue_round)
        }
    }

    override fun initListener() {
        //设置地址
        text_add_address!!.setOnClickListener {
            // After the first load the cached lists are reused and no further request is made.
            if (provinceItems!!.size != 0) {
                showAddressPicker(provinceItems, cityItems, areaItems)
            } else {
                flag = true
                showLoading("")
                getCity()
            }
        }
        //提交
        btn_sure!!.setOnClickListener {
            username = edit_add_name!!.text.toString()
            mobile = edit_add_phone!!.text.toString()
            address = edit_add_address!!.text.toString()
            // Checks run in order, and only the first empty field's message is shown; city_id and
            // county_id are not checked and may be sent empty.
            if (username == "") {
                showToastShort("请输入真实姓名")
                return@setOnClickListener
            }
            if (mobile == "") {
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            if (address == "") {
                showToastShort("请输入详细地址")
                return@setOnClickListener
            }
            if (province_id == "") {
                showToastShort("请选择城市")
                return@setOnClickListener
            }
            postCity()
        }
        //选择是否默认
        image_select!!.setOnClickListener {
            if (is_default == "2") {
                is_default = "1"
                image_select!!.setImageResource(R.mipmap.icon_address_default)
            } else {
                is_default = "2"
                image_select!!.setImageResource(R.mipmap.icon_address_undefault)
            }
        }

        edit_add_name!!.addTextChangedListener(myTextWatcher)

        edit_add_phone!!.addTextChangedListener(myTextWatcher)

        edit_add_address!!.addTextChangedListener(myTextWatcher)
    }

    /**
     * Uses the same four conditions as submit, but only changes the background; the button stays
     * clickable either way.
     */
    private fun checkEditChange() {
        username = edit_add_name!!.text.toString()
        mobile = edit_add_phone!!.text.toString()
        address = edit_add_address!!.text.toString()

        if (username != "" && mobile != "" && address != "" && province_id != "") {
            btn_sure!!.setBackgroundResource(R.drawable.btn_login_blue_round)
        } else {
            btn_sure!!.setBackgroundResource(R.drawable.btn_login_grey_round)
        }
    }

    private fun getCity() {
        val jsonObject = JSONObject()
        jsonObject.put("pid", pid)
        // The reply comes back through handler under GET_CITY_CODE, where the picker lists are
        // built.
        HttpUtil.getInstance().postJson(Config.GET_CITY_URL, "", Config.GET_CITY_CODE,"",handler)
    }

    private fun postCity() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("uid", Share.getUid(this))
        jsonObject.put("username", username)
        jsonObject.put("mobile", mobile)
        jsonObject.put("address", address)
        jsonObject.put("is_default", is_default)
        jsonObject.put("province_id", province_id)
        jsonObject.put("city_id", city_id)
        jsonObject.put("county_id", county_id)
        // Only an edit carries "id"; without it the request adds a new address.
        if (id != 0) {
            jsonObject.put("id", id)
        }
        HttpUtil.getInstance().postJson(Config.ADD_ADDRESS_URL, jsonObject.toString(), Config.ADD_ADDRESS_CODE,"",handler)
        // The loading indicator is hidden again in handler when the ADD_ADDRESS_CODE reply
        // arrives.
        showLoading("")
    }

    /**
     * 条件选择器
     */
    private fun showAddressPicker(
        provinceItems: List<AddressInfoPO>, cityItems: List<MutableList<AddressInfoPO>>,
        areaItems: List<MutableList<MutableList<AddressInfoPO>>>
    ) {
        val pvOptions = OptionsPickerBuilder(this,
                object : OnOptionsSelectListener {
                    @SuppressLint("SetTextI18n")
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                        log("provinceItems==============>" + provinceItems.size)
                        log("cityItems==============>" + cityItems.size)
                        log("areaItems==============>" + areaItems[options1].getOrNull(option2)?.size)
                        // Each level falls back when the level below has no entries. A province
                        // with no cities gives city_id "" and shows only the province name;
                        // getOrNull keeps the county lookup from failing when option2 has no
                        // matching county list.
                        if (provinceItems.size > 0) {
                            val addressInfoPO = provinceItems[options1]
                            province_id = provinceItems[options1].id
                        }
                        if (cityItems[options1].size > 0) {
                            val addressInfoPO = cityItems[options1][option2]
                            city_id = cityItems[options1][option2].id
                            text_add_address!!.text = provinceItems[options1].pickerViewText + cityItems[options1][option2].pickerViewText
                        } else {
                            city_id = ""
                            text_add_address!!.text = provinceItems[options1].pickerViewText
                        }
                        // When counties exist, the label joins all three names; otherwise
                        // county_id is cleared and the label shows province plus city, if any.
                        if ((areaItems[options1].getOrNull(option2)?.size ?: 0) > 0) {
                            val addressInfoPO = areaItems[options1][option2][options3]
                            county_id = areaItems[options1][option2][options3].id
                            text_add_address!!.text =
                                provinceItems[options1].pickerViewText + cityItems[options1][option2].pickerViewText + areaItems[options1][option2][options3].pickerViewText
                        } else {
                            county_id = ""
                            text_add_address!!.text = provinceItems[options1].pickerViewText + (cityItems[options1].getOrNull(option2)?.pickerViewText ?: "")
                        }
                        // Re-checks the button after province_id may have changed from empty to
                        // set.
                        checkEditChange()
                    }
                })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<AddressInfoPO>()

        // A new picker is built on every call, so the isShowing check applies to this fresh
        // instance.
        pvOptions.setPicker(provinceItems, cityItems, areaItems)//三级选择器
        if (!pvOptions.isShowing) {
            pvOptions.show()
        } else {
            pvOptions.dismiss()
        }
    }
}
