/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them edit an address, delete
 * one after a confirmation dialog, or, when launched with status "2" or "3", return the tapped
 * address to the caller. Each resume clears the list, rebuilds the adapter and posts the list
 * request. HttpUtil delivers the replies to handler, which tells them apart by their Config code.
 * A successful delete sends a new list request, so the list is always reloaded from the server and
 * never patched locally. position and address_id carry the row chosen by a button tap over to the
 * dialog and the delete request.
 */
package com.valtavia.mediumspeedonlineschool.personal.settings

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.AddressAdapter
import com.valtavia.mediumspeedonlineschool.base.Config
import com.valtavia.mediumspeedonlineschool.base.Share
import com.valtavia.mediumspeedonlineschool.info.AddressInfo
import com.valtavia.mediumspeedonlineschool.weight.RegularTextView
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_address.*

import org.json.JSONObject

class AddressActivity : ProActivity() {
    /**
     * Handed to the adapter when it is created; the tap handlers index into it by row position to
     * get that row's AddressInfo.
     */
    var collectList = ArrayList<AddressInfo>()
    var adapter: AddressAdapter? = null
    /**
     * Row index of the last delete or edit button tap, read from the tapped view's tag.
     */
    var position: Int = 0
    var status = ""

    override fun setContentView(): Int {
        return R.layout.ui_address
    }

    override fun initView() {
        setToolbarTitle("收货地址")
    }

    override fun initData() {
        // String templating turns a missing extra into the text "null", which matches none of the
        // branches in onItemClick, so a row tap then does nothing.
        status = "${intent.getStringExtra("status")}"
    }

    override fun onResume() {
        super.onResume()
        // Resetting here means that coming back from AddAddressActivity always shows a fresh
        // server list.
        position = 0
        collectList.clear()
        initAdapter()
        postCity()
    }

    override fun handler(msg: Message) {
        // Both replies put the raw JSON body in msg.obj as a String.
        val jsonText: String = msg.obj as String
        if (msg.what == Config.LIST_ADDRESS_CODE) {
            hideLoading()
            val json = JSONObject(jsonText)
            val code = json.optInt("code")
            // On a non-200 list reply the list is left as it was and the pull-to-refresh indicator
            // is not finished.
            if (code == 200) {
                val data = json.optString("data");
                val collectTwoList: ArrayList<AddressInfo> =
                    getGson()!!.fromJson(
                        data,
                        object : TypeToken<ArrayList<AddressInfo>>() {}.type
                    )
                adapter!!.updateDataClear(collectTwoList)
                refreshLayout.finishRefresh()
                // An empty result hides the list and shows the empty layout; any rows show the
                // list again.
                if (collectTwoList.size == 0) {
                    recycler_address.visibility = View.GONE
                    base_empty_layout2.visibility = View.VISIBLE
                } else {
                    recycler_address.visibility = View.VISIBLE
                    base_empty_layout2.visibility = View.GONE
                }
            }
        } else if (msg.what == Config.DELETE_ADDRESS_CODE) {
            val json = JSONObject(jsonText)
            val code = json.optInt("code")
            // Success reloads the list, and the loading indicator stays up until that reply
            // arrives; a failure shows the server's msg and hides the indicator.
            if (code == 200) {
                postCity()
            } else {
                val msg = json.optString("msg")
                showToastShort(msg)
                hideLoading()
            }
        }
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            // There is no paging, so load-more at once reports that no more data exists.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        refreshLayout.setOnRefreshListener {
            postCity()
        }
        btn_address_add.setOnClickListener {
            val intent = Intent(this, AddAddressActivity::class.java)
            // The add path passes id 0 and an empty info string, while both edit paths pass the
            // row's id and its AddressInfo.
            intent.putExtra("id", 0)
            intent.putExtra("info", "")
            startActivity(intent)
        }
    }

    private fun initAdapter() {
        recycler_address.layoutManager = LinearLayoutManager(this)
        // listener handles the per-row delete and edit buttons; the adapter is recreated on every
        // resume.
        adapter = AddressAdapter(this, collectList, listener)
        recycler_address.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Branches "2" and "3" do the same thing: result code 333 carrying the tapped
                // AddressInfo, the list size under "status" and type 1, then the screen closes.
                if (status == "2") {
                    val intent = Intent()
                    intent.putExtra("info", collectList[position])
                    intent.putExtra("status", collectList.size)
                    intent.putExtra("type", 1)
                    setResult(333, intent)
                    finish()
                } else if (status == "3") {
                    val intent = Intent()
                    intent.putExtra("info", collectList[position])
                    intent.putExtra("status", collectList.size)
                    intent.putExtra("type", 1)
                    setResult(333, intent)
                    finish()
                } else if (status == "") {
                    val intent = Intent(this@AddressActivity, AddAddressActivity::class.java)
                    intent.putExtra("id", collectList[position].id)
                    intent.putExtra("info", collectList[position])
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private var dialog_tips: Dialog? = null
    var address_id: String = ""
    private val listener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.address_delete -> {
                    position = view.tag as Int
                    // Kept as a string in a field because the request is sent later, from the
                    // dialog's confirm button.
                    address_id = "${collectList[position].id}"
                    dialog_delete()
                }
                R.id.iv_edit -> {
                    position = view.tag as Int
                    val intent = Intent(this@AddressActivity, AddAddressActivity::class.java)
                    intent.putExtra("id", collectList[position].id)
                    intent.putExtra("info", collectList[position])
                    startActivity(intent)
                }
                else -> {

                }
            }
        }
    }

    /**
     * The close and cancel views only dismiss; confirm sends the delete request and then
     * dismisses, and the reply arrives in handler.
     */
    private fun dialog_delete() {
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_address_delete, null)
        val builder = AlertDialog.Builder(this)
        dialog_tips = builder.create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        dialog_tips!!.findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<RegularTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<RegularTextView>(R.id.text_sure).setOnClickListener {
            deleteCity()
            dialog_tips!!.dismiss()
        }
    }

    //列表
    private fun postCity() {
        val json = JSONObject()
        json.put("token", Share.getToken(this@AddressActivity))
        json.put("uid", Share.getUid(this@AddressActivity))
        HttpUtil.getInstance().postJson(
            Config.LIST_ADDRESS_URL,
            json.toString(),
            Config.LIST_ADDRESS_CODE,
            "",
            handler
        )
        // The indicator is shown after the request is sent and hidden when the reply reaches
        // handler.
        showLoading("")
    }

    //删除
    private fun deleteCity() {
        val json = JSONObject()
        json.put("token", Share.getToken(this@AddressActivity))
        json.put("uid", Share.getUid(this@AddressActivity))
        // Id of the row whose delete button was tapped last.
        json.put("address_id", address_id)
        HttpUtil.getInstance().postJson(
            Config.DELETE_ADDRESS_URL,
            json.toString(),
            Config.DELETE_ADDRESS_CODE,
            "",
            handler
        )
        showLoading("")
    }
}
