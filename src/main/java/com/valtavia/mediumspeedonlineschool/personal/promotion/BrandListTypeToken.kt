/*
 * Captures the List<CourseBrand> generic type so Gson can parse the brand array from a JSON
 * response.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand

class BrandListTypeToken : TypeToken<List<CourseBrand>>()
