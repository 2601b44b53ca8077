/*
 * Hosts the app's five-tab home screen: a bottom RadioGroup drives a ViewPager, with the course,
 * question, shop and person tabs gated by login or a chosen question category. showIndex records
 * the tab the user last asked for and proIndex the tab last actually shown; onResume and
 * onActivityResult use them to put the checked button back in step with the pager. On start it
 * asks for storage permission and registers with the WeChat API. Network replies arrive in
 * handler, split by msg.what: a version reply decides between the update checker and rebuilding
 * the pager, and a customer-service reply is saved through Share.
 */
package com.valtavia.mediumspeedonlineschool.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Message
import android.view.KeyEvent
import android.widget.RadioGroup

import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.MainPagerAdapter
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.question.ChooseCategoryActivity
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ValuesUtils
import com.wt.weiutils.version.callback.OnCancelListener
import com.wt.weiutils.version.v2.AllenVersionChecker
import com.wt.weiutils.version.v2.builder.DownloadBuilder
import com.wt.weiutils.version.v2.builder.UIData
import com.wt.weiutils.version.v2.callback.RequestVersionListener

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONException
import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class MainActivity : ProActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_main
    }

    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always fall
     * into the toast branch of onKeyDown.
     */
    private var exitTime: Long = 0
    private var adapter: MainPagerAdapter? = null


    private lateinit var builder: DownloadBuilder
    /**
     * Version number parsed from the server's version reply, compared with the installed
     * versionCode in handler.
     */
    var vsersion_code = 0
    /**
     * Server-relative file path that crateUIData appends to Config.IP to build the download URL.
     */
    var filePath: String? = null

    /**
     * Tab index 0..4 the user last selected; for the question tab it becomes 2 even when the
     * category screen opens instead.
     */
    private var showIndex = 0
    /**
     * Tab index last actually shown in the pager, used by onResume to restore the radio button
     * when the question tab could not open.
     */
    private var proIndex = 0

    // 要申请的权限
    private val permissionsGroup = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    var position = ""
    /**
     * Update text from the version reply, shown in the update dialog by crateUIData.
     */
    var content = ""

    override fun initView() {
        hideToolbar()
        // 先申请存储空间的权限
        if (!hasLocationAndContactsPermissions(*permissionsGroup)) {
            EasyPermissions.requestPermissions(this, "中速网校申请打开文件读写权限",
                    0, *permissionsGroup)
        }
        initPager()

        registerToWeChat();
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0) {
            HHLog.e("权限获取成功");
        }
    }

    /**
     * Posts platform "1" to the version URL; the reply comes back to handler under
     * Config.VERSION_CODE, which also hides the loading shown here.
     */
    private fun checkNew() {
        val json = JSONObject()
        try {
            json.put("platform", "1")
            HttpUtil.getInstance().postJson(Config.VERSION_URL, json.toString(), Config.VERSION_CODE, "", handler)
            showLoading("")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 返回当前程序版本号
     */
    private fun packageCode(context: Context): Int {
        // Stays 0 if the package lookup fails, so any positive server version then counts as
        // newer.
        var versionCode = 0
        val manager = context.packageManager
        try {
            val info: PackageInfo = manager.getPackageInfo(context.packageName, 0)
            versionCode = info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    private fun check() {
        // The success callback ignores the result string and builds the dialog from content and
        // filePath, which handler filled before calling check.
        builder = AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestUrl(Config.VERSION_URL)
                .request(object : RequestVersionListener {

                    override fun onRequestVersionFailure(message: String) {
                        log("message------------>" + message)
                    }

                    override fun onRequestVersionSuccess(result: String): UIData {
                        return crateUIData()
                    }
                })
        builder.setDownloadAPKPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/ALLEN/MusicApp/")
        // Cancelling the update dialog rebuilds the pager instead of leaving the screen empty.
        builder.setOnCancelListener(object : OnCancelListener {
            override fun onCancel() {
                initPager()
            }

        })
        builder.executeMission(this)
        builder.setCustomVersionDialogListener(Apps.createCustomDialogTwo())
    }

    /**
     * 构建版本更新弹窗的数据
     */
    private fun crateUIData(): UIData {
        // Example: with Config.IP followed by a filePath of "apk/app.apk", the download URL is the
        // two strings joined with nothing between them.
        val uiData = UIData.create()
        uiData.setTitle("版本更新")
        uiData.setDownloadUrl(Config.IP + filePath)
        uiData.setContent(content)
        return uiData
    }


    override fun initData() {
        // initPager runs here as well as in initView, and each call replaces the adapter with a
        // new one.
        getKefu()
        initPager()
    }

    private fun initPager() {
        adapter = MainPagerAdapter(supportFragmentManager, "")
        viewpager.adapter = adapter
        // A limit of 5 keeps all five tab pages alive instead of recreating them on each switch.
        viewpager.offscreenPageLimit = 5
        // The "position" extra is parsed as an int, so a non-numeric value throws. Example: "2"
        // shows page 2, sets both indices to 2 and checks the question button. The checks here
        // happen before this call attaches its listener.
        if (intent.getStringExtra("position") != null) {
            bottom_shop.isChecked = true
            viewpager.currentItem = intent.getStringExtra("position").toString().toInt()
            showIndex = viewpager.currentItem
            proIndex = showIndex
            if (intent.getStringExtra("position").toString().toInt() == 2) {
                radio_group.check(R.id.bottom_question)
            }
        } else {
            viewpager.currentItem = 0
            bottom_main.isChecked = true
        }
        radio_group.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { radioGroup, i ->
            com.wt.weiutils.HHLog.e("TAG", "切换状态")
            when (i) {
                R.id.bottom_main -> {
                    showIndex = 0
                    proIndex = 0
                    viewpager.setCurrentItem(0, false)
                }
                R.id.bottom_course -> {
                    showIndex = 1
                    proIndex = 1
                    viewpager.setCurrentItem(1, false)
                }
                R.id.bottom_question -> {
                    // Without a login (minUid 0) the login screen opens, and the pager and both
                    // indices stay as they were even though the button is now checked.
                    if (minUid == 0) {
                        goToLogin()
                        return@OnCheckedChangeListener
                    }
                    // With no question category stored, the chooser opens and only showIndex
                    // changes, so onResume can fall back to proIndex if none is picked.
                    if (Apps.getQuestionCate2() == null) {
                        startActivity(Intent(context!!, ChooseCategoryActivity::class.java))
                        showIndex = 2
                        return@OnCheckedChangeListener
                    }
                    showIndex = 2
                    proIndex = 2
                    viewpager.setCurrentItem(2, false)
                }
                R.id.bottom_shop -> {
                    if (minUid == 0) {
                        goToLogin()
                        return@OnCheckedChangeListener
                    }
                    showIndex = 3
                    proIndex = 3
                    viewpager.setCurrentItem(3, false)

                }
                R.id.bottom_person -> {
                    if (minUid == 0) {
                        goToLogin()
                        return@OnCheckedChangeListener
                    }
                    showIndex = 4
                    proIndex = 4
                    viewpager.setCurrentItem(4, false)
                }
            }
        })
    }

    /**
     * Moves the pager to showIndex and checks the matching button. Example: from the course tab
     * (proIndex 1) the user taps question, leaves the chooser without picking, and the course
     * button is checked again here.
     */
    override fun onResume() {
        super.onResume()
        viewpager.setCurrentItem(showIndex, false)
        if (showIndex == 0) {
            bottom_main.isChecked = true
        } else if (showIndex == 1) {
            bottom_course.isChecked = true
        } else if (showIndex == 2) {
            if (Apps.getQuestionCate2() == null) {
                if (proIndex == 0) {
                    bottom_main.isChecked = true
                } else if (proIndex == 1) {
                    bottom_course.isChecked = true
                } else if (proIndex == 2) {
                    bottom_question.isChecked = true
                } else if (proIndex == 3) {
                    bottom_shop.isChecked = true
                } else if (proIndex == 4) {
                    bottom_person.isChecked = true
                }
            }
        } else if (showIndex == 3) {
            bottom_shop.isChecked = true
        } else if (showIndex == 4) {
            bottom_person.isChecked = true
        }
    }


    override fun initListener() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-checks the button for showIndex after request 9999 returns; checking fires the tab
        // listener again, so its login and category checks rerun.
        if (requestCode == 9999) {

            com.wt.weiutils.HHLog.e("TAG", "回来了：" + showIndex)
            when (showIndex) {
                0 -> bottom_main.isChecked = true
                1 -> bottom_course.isChecked = true
                2 -> bottom_question.isChecked = true
                3 -> bottom_shop.isChecked = true
                4 -> bottom_person.isChecked = true
            }
        }
    }

    @Throws(JSONException::class)
    override fun handler(msg: Message) {
        // Every reply is expected as a JSON string in msg.obj.
        val s = msg.obj as String
        when (msg.what) {
            Config.VERSION_CODE -> {
                hideLoading()
                try {
                    var json = JSONObject(s)
                    if (json.optInt("code") == 200) {
                        var mail = json.optString("data")
                        // A missing data field or the literal "null" means there is no version
                        // info, so the pager is built directly.
                        if (mail == "" || mail == "null") {
                            initPager()
                        } else {

                            var data = json.optJSONObject("data")!!
                            vsersion_code = data.optInt("vsersion_code")
                            content = data.optString("content")
                            filePath = data.optString("file")
                            // Example: server 12 against installed 11 starts the update flow; 11
                            // against 11 just builds the pager.
                            if (vsersion_code > packageCode(this)) {
                                check()
                            } else {
                                initPager()
                            }
                        }

                    } else {
                        initPager()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            Config.KE_MOBILE_CODE -> {
                com.wt.weiutils.HHLog.e("TAG", ">KE_MOBILE_CODE>>>>>>>>>>>>>>>" + s)
                // Unlike the version branch this part has no catch, and getJSONObject and
                // getString throw when data, kefu_mobile or down_app_url is missing.
                var json = JSONObject(s)
                if (json.optInt("code") == 200) {
                    var data = json.getJSONObject("data")
                    var kefuMobile = data.getString("kefu_mobile")
                    var downUrl = data.getString("down_app_url")
                    log("kefu_mobile------------>" + kefuMobile)
                    // Stores the customer-service number and the timeline share URL for other
                    // screens to read through Share.
                    Share.saveKefu(this, kefuMobile)
                    Share.saveShareWXTimelineUrl(this, downUrl)
                }
            }
        }
    }


    private fun getKefu() {


    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms close the app. Example: presses at 0 and 1500 ms
            // exit, while presses at 0 and 2500 ms show the toast again and restart the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToastShort(ValuesUtils.getString(this, R.string.exit) + applicationInfo.loadLabel(packageManager))
                exitTime = System.currentTimeMillis()
            } else {
                finish()
                // Closes every activity AppManager tracks, not only this one.
                AppManager.getInstance().finishAllActivity()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * 初始化微信API
     */
    private fun registerToWeChat() {
        // Creates the API with signature checking on and registers the same app id with WeChat.
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

}
