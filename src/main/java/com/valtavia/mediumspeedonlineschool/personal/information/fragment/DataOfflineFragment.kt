/*
 * Shows, in a two-column grid, the cached brand categories under one parent id that the signed-in
 * user has offline PDF files for, and opens a file list screen when a card's child view is tapped.
 * Each time the fragment becomes visible, onVisibleToUser deletes cached brands that have no PDFs,
 * re-reads the rest for mType, and keeps those whose uid matches getUId(). It stamps each kept
 * brand with its PDF count and swaps in the empty layout when nothing is left. Refresh and
 * load-more are switched off in initView, so the list changes only through that visibility pass.
 */
package com.valtavia.mediumspeedonlineschool.personal.information.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.Apps
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.db.FileDBManage
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp
import com.valtavia.mediumspeedonlineschool.personal.information.act.DataFileOfflineAct
import com.valtavia.mediumspeedonlineschool.personal.information.adapter.DataOfflineAdapter
import com.valtavia.mediumspeedonlineschool.pro.ProFragment

import kotlinx.android.synthetic.main.fragment_data_offline.*

class DataOfflineFragment(type:Int = 0):ProFragment() {

    init {
        // Kept in the arguments, which the fragment manager restores when it rebuilds the fragment.
        arguments = Bundle().apply { putInt("type", type) }
    }

    // Created in initView and used in onVisibleToUser, so initView must run before the fragment
    // first becomes visible.
    var mAdapter: DataOfflineAdapter?=null
    // Read back from the arguments set in init, so it survives recreation; it falls back to 0 when
    // there are no arguments.
    val mType: Int //品牌分类
        get() = arguments?.getInt("type") ?: 0

    override fun initView() {
        smartRefreshLayout.setEnableRefresh(false)
        // The whole list comes from the local database in one pass, so there is never a further
        // page to load.
        smartRefreshLayout.finishLoadMoreWithNoMoreData()
        mAdapter = DataOfflineAdapter(recyclerView,mType)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = GridLayoutManager(context!!,2)
        // The position indexes the list last assigned in onVisibleToUser; the chosen BrandResp is
        // passed whole, as a Serializable under "brand", to DataFileOfflineAct.
        mAdapter!!.setOnItemChildClickListener { parent, childView, position ->
            val brand = mAdapter!!.data[position]
            val bundle = Bundle()
            bundle.putSerializable("brand",brand)
            onIntent(DataFileOfflineAct::class.java,bundle)
        }
    }

    override fun initData() {}

    override fun processLogic(savedInstanceState: Bundle?) {}

    override fun initListener() {}

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_data_offline
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        val queryManage = FileDBManage(Apps.getApp())
        // drop cached brands that no longer have any PDF files
        for (cachedBrand in queryManage.queryBrandListByParentId(mType)) {
            val brandId = cachedBrand.id
            if (!queryManage.isPdfFileByBrandId(brandId)) {
                queryManage.deleteCacheBrandByBrandId(brandId)
            }
        }
        val list = ArrayList<BrandResp>()
        // Queried again after the deletions so removed brands are not listed; for example, three
        // cached brands, one with no PDFs and one of another user, leave one card.
        for (brandResp in queryManage.queryBrandListByParentId(mType)) {
            if(brandResp.uid!=getUId()){
                continue
            }
            // Counted at this moment from the PDF rows for this brand id, so a brand with 4 files
            // gets dataNum 4.
            brandResp.dataNum = queryManage.queryPdfFileListByBrandId(brandResp.id).size
            HHLog.e("共"+queryManage.queryPdfFileListByBrandId(brandResp.id).size+"份资料分类：${brandResp.title}，封面图片地址：${brandResp.imgurl}")
            list.add(brandResp)
        }
        mAdapter!!.data = list
        // An empty list hides the grid and shows base_empty_layout_common; any other size does the
        // reverse.
        if(mAdapter!!.data.size==0){
            smartRefreshLayout.visibility = View.GONE
            base_empty_layout_common.visibility = View.VISIBLE
        }else{
            smartRefreshLayout.visibility = View.VISIBLE
            base_empty_layout_common.visibility = View.GONE
        }
    }
}
