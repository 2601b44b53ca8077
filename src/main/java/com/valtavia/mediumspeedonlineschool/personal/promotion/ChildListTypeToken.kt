/*
 * Captures List<CourseChild> as a Gson type, used to parse a brand's child categories.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.course.bean.CourseChild

class ChildListTypeToken : TypeToken<List<CourseChild>>()
