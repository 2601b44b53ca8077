/*
 * Holds the backend endpoint addresses as companion constants, each made by joining a path onto
 * the base host from Config, plus a helper that turns a string map into a JSON request body.
 * Callers read a URL constant and, for JSON posts, pass their parameters through getRequestBody.
 * The companion's values are computed once, the first time it is used, and share no state after
 * that. The helper keeps nothing between calls.
 */
package com.valtavia.mediumspeedonlineschool.http

import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.base.Config

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Never instantiated for its members, since everything lives in the companion object and is
 * reached as HttpUrls.NAME.
 */
class HttpUrls {
    companion object {
        /**
         * Read once, when the companion is initialised. Every URL below is a string fixed at that
         * moment, so a later change to Config.IP, if it can change at all, does not reach these
         * constants.
         */
        val IP = Config.IP
        /**
         * Kept as a separate host from Config.IP_IMG. None of the URLs in this file are built from
         * it.
         */
        val FILE_IP = Config.IP_IMG
        /**
         * Each path is appended after a slash with its casing as written, for example course/...
         * next to Course/..., and is sent to the server unchanged.
         */
        val VERSION_URL = "$IP/appindex/check_version"
        val UPLOAD_IMG_URL = "$IP/Upload/upload"
        val UPLOAD_FILE_URL = "$IP/Upload/upload_file"
        //首页搜索热词
        val SEARCH_HOT_URL = "$IP/Culture/hot_key"
        //分享
        val SHARE_URL = "$IP/Promote/share"
        //首页
        val HOME_INDEX_URL = "$IP/Index/index"
        //首页搜索
        val HOME_SEARCH_URL = "$IP/Index/index_search"
        //课程
        val COURSE_BRAND_URL = "$IP/course/course_type"
        //课程列表
        val COURSE_LIST_URL = "$IP/course/course_list"
        //开启学习课程
        val COURSE_OPEN_URL = "$IP/Promote/students_begin_course"
        //开启刷题
        val QUESTION_OPEN_URL = "$IP/Promote/students_begin_topic"
        //课程详情
        val COURSE_DETAILS_URL = "$IP/course/course_detail"
        //课程目录
        val COURSE_DIRECTORY_URL = "$IP/course/course_bar"
        //课程订单确认信息
        val COURSE_ORDER_CONFIRM_URL = "$IP/course/course_order_info"
        //课程订单提交
        val COURSE_ORDER_SUBMIT_URL = "$IP/course/course_add_order"
        //课程订单(推荐课程)提交
        val COURSE_ORDER_MATCH_SUBMIT_URL = "$IP/recommend/recommend_order_info"
        //课程属性详情
        val COURSE_CLASS_URL = "$IP/Promote/my_class"
        //获取课程视频的加密串
        val COURSE_VIDEO_AUTH_URL = "$IP/Course/getVideoAuth"
        //获取课程更新说明
        val COURSE_UPDATE_URL = "$IP/course/getCourseUpdateTip"
        //直播列表
        val LIVE_LIST_URL = "$IP/Liveroom/live_index"
        //直播详情
        val LIVE_DETAILS_URL = "$IP/Liveroom/live_details"
        //直播订单确认信息
        val LIVE_ORDER_CONFIRM_INFO_URL = "$IP/Liveroom/order_info"
        //直播订单提交
        val LIVE_ORDER_SUBMIT_URL = "$IP/Liveroom/add_order"
        //直播消息列表
        val LIVE_MESSAGE_LIST_URL = "$IP/Liveroom/message_list"
        //直播发送消息
        val LIVE_MESSAGE_SEND_URL = "$IP/Liveroom/send_message"
        //商店轮播图
        val SHOP_BANNER_URL = "$IP/Product/product_index"
        //商品列表
        val SHOP_PRODUCT_LIST_URL = "$IP/Product/product"
        //商品详情
        val SHOP_PRODUCT_DETAILS_URL = "$IP/product/product_details"
        //购物车加入
        val SHOP_CAR_ADD_URL = "$IP/Car/add_car"
        //购物车列表
        val SHOP_CAR_LIST_URL = "$IP/Car/car_list"
        //购物车删除
        val SHOP_CAR_DEL_URL = "$IP/Car/delete_car"
        //商品移入收藏
        val SHOP_CAR_ADD_COLLECT_URL = "$IP/Car/move_collect"
        //购物车订单确认信息
        val SHOP_CAR_CREATE_ORDER_URL = "$IP/Order/order_info"
        //下单获取邮费
        val ORDER_SEND_PRICE_URL = "$IP/Order/get_send_price"
        //商品订单提交
        val ORDER_SUBMIT_URL = "$IP/Order/add_order"
        //订单支付
        val ORDER_PAY_URL = "$IP/Pay/Pay"
        //我的订单列表
        val ORDER_LIST_URL = "$IP/Myorder/order_list"
        //订单详情
        val ORDER_DETAILS_URL = "$IP/Myorder/orderDetails"
        //取消订单
        val ORDER_CANCEL_URL = "$IP/Myorder/deleteOrder"
        //删除订单
        val ORDER_DELETE_URL = "$IP/Myorder/delOrder"
        //确认收货
        val ORDER_ACCEPT_URL = "$IP/Myorder/sure_accept"
        //获取物流公司
        val ORDER_REFUND_COURIER_URL = "$IP/Myorder/logistics_company"
        //物流
        val ORDER_LOGISTICS_URL = "$IP/Myorder/logistics_info"
        //退款订单列表
        val ORDER_REFUND_LIST_URL = "$IP/Myorder/shproduct_list"
        //退款订单详情
        val ORDER_REFUND_DETAILS_URL = "$IP/Buyafter/refund_details"
        //申请退款退货
        val ORDER_REFUND_APPLY_URL = "$IP/Buyafter/add_apply"
        //退款理由
        val ORDER_REFUND_WHY_URL = "$IP/Buyafter/apply_reason"
        //取消退款
        val ORDER_REFUND_CANCEL_URL = "$IP/Buyafter/return_refund"
        //退回快递
        val ORDER_REFUND_COURIER_SUBMIT_URL = "$IP/Buyafter/add_kuaidi"
        //获取寄回邮费
        val ORDER_REFUND_GET_PRICE_URL = "$IP/Buyafter/buyafter_postage"
        //获取评论列表
        val COMMENT_LIS_URL = "$IP/Comment/comment_list"
        //添加评论
        val COMMENT_ADD_URL = "$IP/Comment/add_one_comment"
        //订单商品列表
        val COMMENT_ORDER_ITEM_URL = "$IP/Comment/order_comment"
        //获取地址列表
        val LIST_ADDRESS_URL = "$IP/Address/lists"
        //资讯

        val NEWS_BRAND_LIST_URL = "$IP/News/get_type"//获取资讯分类
        val NEWS_LIST_URL = "$IP/News/material_list"//获取资讯列表
        val NEWS_DETAILS_URL = "$IP/News/news_detail"//获取资讯详情

        /**
         * Shares the same base host as the other endpoints; its path uses the lowercase
         * question_bank segment exactly as given.
         */
        val QUESTION_BRAND_URL = "$IP/question_bank/second_type"
        val EXCHANGE_URL = "$IP/Exchange/exchange"//积分兑换
        val EXCHANGE_RECORD_URL = "$IP/Exchange/exchange_record"//积分兑换记录

        /**
         * Returns null for a null map, so callers can tell "no body" apart from an empty JSON
         * object. An empty map yields the body {}.
         */
        fun getRequestBody(map: Map<String, String>?): RequestBody? {
            if (map == null) {
                return null
            } else {
                // Every value goes in as a JSON string, so {"page" to "1"} becomes {"page":"1"},
                // never {"page":1}.
                val json = JSONObject()
                for (key in map.keys) {
                    try {
                        // The value comes from the same map being iterated, so each key present
                        // gets its paired string.
                        json.put(key, map.get(key))
                    } catch (e: JSONException) {
                        // Any pair that put rejects is skipped after its stack trace is printed.
                        // The loop goes on, so the remaining pairs are still sent.
                        e.printStackTrace()
                    }
                }
                // Writes the whole body, parameter values included, to the log at error level on
                // every call.
                HHLog.e("jsonBody>>>>>>>>>>>>>>>>$json")
                // The content type names UTF-8, so the JSON text is encoded as UTF-8 bytes in the
                // request.
                return RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json.toString()
                )
            }
        }
    }
}
