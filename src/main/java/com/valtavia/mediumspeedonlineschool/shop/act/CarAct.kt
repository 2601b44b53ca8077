/*
 * Shows the user's shopping cart as a refreshable list and keeps the select-all icon, the selected
 * total and the bottom buttons in step with it. Each load first calls onCheckEditor, then fetches
 * the list from the server and hands it to setProductList. isSelectAll is the one place that
 * recomputes the total and the select-all icon, so every change to selection or quantity ends by
 * calling it. Quantity steps, delete and collect each go to the server with the user id, and
 * delete and collect reload the whole cart on success.
 */
package com.valtavia.mediumspeedonlineschool.shop.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.http.HttpUrls
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback
import com.valtavia.mediumspeedonlineschool.pro.ProAct
import com.valtavia.mediumspeedonlineschool.shop.adapter.CarAdapter
import com.valtavia.mediumspeedonlineschool.shop.bean.CarBean
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog

import kotlinx.android.synthetic.main.act_car.*

import org.json.JSONObject

/**
 * @className CarAct
 * @packageName com.valtavia.mediumspeedonlineschool.shop.act
 */
class CarAct : ProAct() {
	override fun getLayoutId(): Int {
		return R.layout.act_car
	}

	/**
	 * Flipped by onCheckEditor. While it is true, items with kc_status 1 or with num above stock
	 * are kept unselected by the click handlers and by isSelectAll.
	 */
	var isEditor = false
	/**
	 * Created in initRecyclerView, which init runs, so the !! uses elsewhere rely on init having
	 * run first.
	 */
	var mCarAdapter: CarAdapter? = null
	override fun init() {
		setTitle("购物车")
		initRefreshLayout()
		initRecyclerView()
	}

	override fun initListener() {
		toolbarRightText.setOnClickListener {
			onCheckEditor()
		}
		all_layout.setOnClickListener {
			// isSelectAll here reads the current state before anything changes. If not all items
			// are selected the tap selects every item, otherwise it clears them, and in either
			// case blocked items stay unselected.
			if (!isSelectAll()){//全部选中
				for (item in mCarAdapter!!.data){
					if (isEditor && (item.kc_status == 1 || item.num > item.stock)) {
						item.isSelect = false
						continue
					}
					item.isSelect = true
				}
			} else {
				for (item in mCarAdapter!!.data){
					if (isEditor && (item.kc_status == 1 || item.num > item.stock)) {
						item.isSelect = false
						continue
					}
					item.isSelect = false
				}
			}
			mCarAdapter!!.notifyDataSetChanged()
			// Recomputes the total and the select-all icon for the new selection.
			isSelectAll()
		}
		text_buy.setOnClickListener {
			// getSelectCarIds returns an empty string when nothing is selected.
			if (getSelectCarIds().isEmpty()){
				showToast("请选择想要购买的商品")
				return@setOnClickListener
			}
			Bundle().apply {
				// The selected car_ids go as one comma-joined string, and request 9999 makes
				// onActivityResult reload the cart on return.
				putInt("orderType", 2)
				putString("carIds",getSelectCarIds())
				onIntentForResult(ShopOrderSubmitAct::class.java,this,9999)
			}
		}
		text_collect.setOnClickListener {
			if (getSelectCarIds().isEmpty()){
				showToast("请选择想要收藏的商品")
				return@setOnClickListener
			}
			onAddCollectAction()
		}
		text_delete.setOnClickListener {
			if (getSelectCarIds().isEmpty()){
				showToast("请选择想要删除的商品")
				return@setOnClickListener
			}
			TipsDialog(context, object : TipsDialog.OnClick {
				override fun click(view: View) {
					if (view.id == R.id.tv_confirm) {//提交
						onDeleteCarAction()
					}
				}
			}).apply {
				show()
				setTips("确定要删除吗?")
				setCancelText("取消")
				setConfirmText("确定")
			}
		}
		text_shop.setOnClickListener {
			finish()
		}
	}

	override fun initData() {
		showLoading("")
		onLoadCarAction()
	}
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Both the order screen and the detail screen are opened with 9999, so returning from
		// either reloads the cart, whatever the resultCode.
		if (requestCode == 9999){
			showLoading("")
			onLoadCarAction()
		}
	}
	private fun initRefreshLayout() {
		// Pull-to-refresh reloads the whole cart, since there is no paging.
		smartRefreshLayout.setEnableLoadMore(false)
		smartRefreshLayout.setOnRefreshListener {
			onLoadCarAction()
		}
	}
	private fun initRecyclerView() {
		recyclerView.layoutManager = LinearLayoutManager(context)
		mCarAdapter = CarAdapter(recyclerView)
		recyclerView.adapter = mCarAdapter
		recyclerView.itemAnimator= DefaultItemAnimator()//出现的动画
		mCarAdapter!!.setOnItemChildClickListener(object : BGAOnItemChildClickListener {
			override fun onItemChildClick(parent: ViewGroup?, childView: View?, position: Int) {
				// position indexes the adapter's current data list.
				var mCarBean = mCarAdapter!!.data[position]
				when(childView!!.id){
					R.id.layout->{
						if (mCarBean.kc_status == 1){
							showToast("该商品已下架")
							return
						}
						Bundle().apply {
							putInt("pId", mCarBean.id)
							onIntentForResult(ShopDetailsAct::class.java, this, 9999)
						}
					}
					R.id.img_status->{
						// While isEditor is true, taps on blocked items are ignored, so they
						// cannot become selected.
						if (isEditor && (mCarBean.kc_status == 1 || mCarBean.num > mCarBean.stock)) return
						mCarBean.isSelect = !mCarBean.isSelect
						mCarAdapter!!.notifyItemChanged(position)
						isSelectAll()
					}
					R.id.img_jian->{
						if (mCarBean.kc_status == 1){
							showToast("该商品已下架")
							return
						}
						val num = mCarBean.num
						// The minus button never takes the quantity below 1 and sends no request
						// at 1.
						if (num == 1){
							showToast("数量不可再减少了")
							return
						}
						// The count changes only once the server accepts the step. The server
						// receives a step of 1, with addtype 2 meaning subtract.
						onAddCarAction(position,mCarBean.id,2)
					}
					R.id.img_add->{
						if (mCarBean.kc_status == 1){
							showToast("该商品已下架")
							return
						}
						var num = mCarBean.num
						// Adding stops at stock: num 3 with stock 3 shows the toast and sends no
						// request.
						if (num >= mCarBean.stock){
							showToast("库存不足")
							return
						}
						onAddCarAction(position,mCarBean.id,1)
					}
				}
			}
		})
	}
	private fun setProductList(mList: List<CarBean>) {
		// An empty list hides the toolbar's right text and shows the empty layout instead of the
		// list.
		if (mList.size == 0){
			mCarAdapter!!.data = mList
			hidRightView()
			car_empty_layout.visibility = View.VISIBLE
			return
		}
		car_empty_layout.visibility = View.GONE
		mCarAdapter!!.data = mList
		isSelectAll()
	}

	private fun setCarNums(carNums: Int) {
		text_count.text = "共${carNums}件商品"
	}
	/**
	 * Toggles isEditor and swaps the toolbar text, its colour and the bottom bar. When the flag
	 * becomes false the delete button shows and the price area hides, and when it becomes true the
	 * price area shows and delete hides. The collect button is hidden in both states, and the
	 * adapter receives the negated flag.
	 */
	private fun onCheckEditor(){
		isEditor = !isEditor
		if (!isEditor){
			setRightTextView("完成")
			setRightTextColor(ContextCompat.getColor(context,R.color.theme_color))
			text_collect.visibility = View.GONE
			text_delete.visibility = View.VISIBLE
			price_layout.visibility = View.GONE
		} else {
			setRightTextView("编辑")
			setRightTextColor(ContextCompat.getColor(context,R.color.black))
			text_collect.visibility = View.GONE
			text_delete.visibility = View.GONE
			price_layout.visibility = View.VISIBLE
		}
		mCarAdapter!!.setCheckEditor(!isEditor)
		isSelectAll()
	}

	//是否是全选
	fun isSelectAll(): Boolean {
		// Sums new_price × num over the selected items: 12.5 × 2 plus 3 × 1 gives 28.0, which is
		// formatted by stringToFormat. Blocked items are deselected and skipped, and they make
		// isAll false only when the cart holds that single item, so an empty cart reports true.
		var isAll = true
		var total = 0.0;
		for (item:CarBean in mCarAdapter!!.data){
			if (isEditor && (item.kc_status == 1 || item.num > item.stock)){
				item.isSelect = false
				if (mCarAdapter!!.data.size == 1){
					isAll = false
				}
				continue
			}
			if (item.isSelect){
				total += (item.new_price.toDouble()*item.num.toDouble())
				continue
			}
			isAll = false
		}
		if (isAll){
			img_all.setImageResource(R.mipmap.icon_pay_selected)
		} else {
			img_all.setImageResource(R.mipmap.icon_pay_unselect)
		}
		text_total.text = "￥${stringToFormat(total.toString())}"
		return isAll
	}
	//车的id
	private fun getSelectCarIds(): String {
		// Joins the car_id of each selected item with commas, so 5 and 8 give "5,8". The trailing
		// comma is cut, and no selection returns an empty string.
		var ids = ""
		for (item:CarBean in mCarAdapter!!.data){
			if (item.isSelect){
				ids += item.car_id.toString()+","
			}
		}
		if (ids.isNotEmpty()){
			ids= ids.substring(0,ids.length-1)
		}
		return ids
	}

	//请求
	private fun onLoadCarAction() {
		// Forcing false and then calling onCheckEditor leaves isEditor true after every load, with
		// the price area shown.
		isEditor=false
		onCheckEditor()
		val params = mutableMapOf<String, String>()
		params["uid"] = getUId().toString()
		onRequestAction(HttpUrls.SHOP_CAR_LIST_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
			override fun onRequestSuccess(msg: String, response: String) {
				// counts feeds the item-count text, and product_list is a JSON array string parsed
				// by Gson. A null parse becomes an empty list, so setProductList still shows the
				// empty state.
				var mBody = JSONObject(response).optJSONObject("data")
				var carNums = mBody.optInt("counts")
				setCarNums(carNums)
				var mList = mBody.optString("product_list")
				var gBuilder = Gson()
				var mList2 = gBuilder.fromJson<MutableList<CarBean>>(
						mList, object : TypeToken<MutableList<CarBean>>() {}.type)
				if (mList2 == null) {
					mList2 = mutableListOf()
				}
				setProductList(mList2)
			}

			override fun onRequestFinish() {
				// Clears both the loading dialog and the pull-to-refresh spinner, since a load may
				// start from either one.
				hideLoading()
				smartRefreshLayout.finishRefresh()
			}

			override fun onRequestError(response: String) {
			}
		})
	}
	private fun onAddCarAction(position:Int,pId:Int,addType:Int) {
		showLoading("")
		val params = mutableMapOf<String, String>()
		params["uid"] = getUId().toString()
		params["product_id"] = pId.toString()
		params["addtype"] = addType.toString()
		// Each request moves the quantity by exactly one, and addtype picks the direction.
		params["num"] = "1"
		onRequestAction(HttpUrls.SHOP_CAR_ADD_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
			override fun onRequestSuccess(msg: String, response: String) {
				// The local count follows the server step by the same single unit, at the position
				// captured when the button was tapped.
				mCarAdapter!!.data[position].num += if (addType == 1) 1 else -1
				mCarAdapter!!.notifyItemChanged(position)
				isSelectAll()
			}

			override fun onRequestFinish() {
				hideLoading()
			}

			override fun onRequestError(response: String) {
			}
		})
	}
	private fun onDeleteCarAction() {
		showLoading("")
		val params = mutableMapOf<String, String>()
		params["uid"] = getUId().toString()
		// Deletes all selected cart rows in one request and reloads on success to pick up the
		// server's list.
		params["car_id"] = getSelectCarIds()
		onRequestAction(HttpUrls.SHOP_CAR_DEL_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
			override fun onRequestSuccess(msg: String, response: String) {
				showToast(msg)
				onLoadCarAction()
			}

			override fun onRequestFinish() {
				hideLoading()
			}

			override fun onRequestError(response: String) {
			}
		})
	}
	private fun onAddCollectAction() {
		showLoading("")
		val params = mutableMapOf<String, String>()
		params["uid"] = getUId().toString()
		// Sends the same id string as delete, and the reload afterwards shows whatever the server
		// did with those rows.
		params["car_id"] = getSelectCarIds()
		onRequestAction(HttpUrls.SHOP_CAR_ADD_COLLECT_URL, HttpUrls.getRequestBody(params), object : IRequestCallback {
			override fun onRequestSuccess(msg: String, response: String) {
				showToast(msg)
				onLoadCarAction()
			}

			override fun onRequestFinish() {
				hideLoading()
			}

			override fun onRequestError(response: String) {
			}
		})
	}

}
