/*
 * Captures List<CourseBean> as a Gson type, used to parse one page of courses.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion

import com.google.gson.reflect.TypeToken
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean

class CourseListTypeToken : TypeToken<List<CourseBean>>()
