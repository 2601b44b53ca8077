/*
 * Lists the PDF files stored locally for one brand, read from FileDBManage by the brand's id. The
 * brand arrives as a Serializable "brand" intent extra. Tapping an item's child view opens
 * DataFileOfflineDetailsAct for a result with request code 8888. When that activity returns result
 * code 9999, the list is queried and set again, so a deleted file disappears.
 */
package com.valtavia.mediumspeedonlineschool.personal.information.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.db.FileDBManage
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.personal.information.adapter.DataFileOfflineAdapter
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import kotlinx.android.synthetic.main.fragment_data_offline.*

/**
 * @描述: pdf 资料列表
 */
class DataFileOfflineAct : ProAct() {

    var mAdapter: DataFileOfflineAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_data_offline
    }


    // Reads the extra anew on every access, and a missing bundle or "brand" extra throws.
    val brand: BrandResp
        get() {
            val intent = intent
            return intent.extras!!.getSerializable("brand") as BrandResp
        }

    override fun init() {
        // The whole list comes from one database query, so pull-to-refresh is off and load-more is
        // marked as having no more data.
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.finishLoadMoreWithNoMoreData()

        mAdapter = DataFileOfflineAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(getContext())

        mAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
            override fun onItemChildClick(parent: ViewGroup?, childView: View?, position: Int) {
                // position indexes the adapter's current data list.
                val bean = mAdapter!!.data[position]
                val bundle = Bundle()
                // The details screen takes the brand title for its toolbar and the tapped item
                // under "details".
                bundle.putString("brandTitle", brand.title)
                bundle.putSerializable("details", bean)
                onIntentForResult(DataFileOfflineDetailsAct::class.java, bundle, 8888)
            }

        })
    }

    override fun initListener() {

    }

    override fun initData() {
        val brand = brand
        setTitle(brand.title)
        val class_id = brand.id
        val dbManager = FileDBManage(Apps.getApp())
        val pdfFileList = dbManager.queryPdfFileListByBrandId(class_id)
        mAdapter!!.setData(pdfFileList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8888 && resultCode == 9999) {
            initData()
        }
    }
}
