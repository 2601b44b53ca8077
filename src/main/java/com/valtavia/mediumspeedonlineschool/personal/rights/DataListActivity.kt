/*
 * Shows a titled list screen whose title comes from the launching intent and whose rows are built
 * from a local list of strings. It makes no requests, and its handler does nothing.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights

import android.os.Message

import androidx.recyclerview.widget.LinearLayoutManager

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.mediumspeedonlineschool.ProActivity
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.adapter.DataListAdapter

import kotlinx.android.synthetic.main.ui_recycler_common.*

class DataListActivity : ProActivity() {
    override fun initView() {
        val title = intent.getStringExtra("title")
        // The "title" extra must be supplied; if it is missing, this line throws.
        setToolbarTitle(title!!)
    }
    override fun initListener() {
    }
    var adapter: DataListAdapter?=null
    var dataList = ArrayList<String>()
    override fun initData() {
        // Three empty strings give the adapter three rows.
        dataList.add("")
        dataList.add("")
        dataList.add("")
        recycler_address.layoutManager = LinearLayoutManager(this)
        adapter = DataListAdapter(this, dataList)
        recycler_address.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }
            override fun onLongClick(position: Int) {
            }
        })
    }

    override fun handler(msg: Message) {
    }

    override fun setContentView(): Int {
        return R.layout.ui_recycler_common
    }
}
