package com.valtavia.mediumspeedonlineschool.order.act

import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp

/**
 * 快递公司列表的 Gson 类型
 */
class RefundCourierListTypeToken : TypeToken<List<BrandResp>>() {

}
