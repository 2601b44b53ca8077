/*
 * Captures the generic type List<ImgResp> so Gson can parse image arrays at runtime.
 */
package com.valtavia.mediumspeedonlineschool.order.act

import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.http.bean.ImgResp

class ImgListTypeToken : TypeToken<List<ImgResp>>() {
}
