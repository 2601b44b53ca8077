/*
 * Gives Gson the runtime type MutableList<ClassResp> for deserializing JSON arrays.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog

import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.http.bean.ClassResp

class BannerListType : TypeToken<MutableList<ClassResp>>()
