/*
 * Handles the OkGo download of one teacher's avatar image while course info is being cached. On
 * success it stores the file's absolute path as the teacher's imgurl, writes helper.mDBCourseInfo
 * back to the database as JSON, moves helper.mHeaderIndex on by one, and calls
 * helper.onCacheImgAciton to continue. On error it calls onCacheImgAciton without changing the
 * index.
 */
package com.valtavia.mediumspeedonlineschool.aliyun.helper

import com.google.gson.Gson
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.valtavia.library.utils.log.HHLog
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean
import com.valtavia.mediumspeedonlineschool.http.bean.TeacherResp
import java.io.File
import kotlin.jvm.internal.Ref

class CacheImgFileCallback(
    helper: AliyunVideoHelper,
    teacher: Ref.ObjectRef<TeacherResp>,
    fileName: Ref.ObjectRef<*>,
    destFileDir: String,
    destFileName: String
) : FileCallback(destFileDir, destFileName) {
    val helper = helper
    val teacher = teacher
    val fileName = fileName
    override fun onSuccess(response: Response<File>) {
        val fileAll: File? = response.body()
        val headerPic = fileAll!!.absolutePath
        HHLog.e("头像>>>>>>>>>>>$headerPic")
        // The JSON written next serializes helper.mDBCourseInfo, so this path is saved only if
        // teacher.element is an object held inside that course info.
        teacher.element.imgurl = headerPic
        val courseBean: CourseBean? = helper.mDBCourseInfo
        val courseid: Int = courseBean!!.id
        helper.dbManage!!.updateCourseInfoById(courseid, Gson().toJson(helper.mDBCourseInfo))

        // Reads the saved row back and logs the title and image path at mHeaderIndex, before the
        // index moves on.
        val queryCourseInfo = helper.dbManage!!.queryCourseInfo(courseid)
        val title: String? = (queryCourseInfo.js_list[helper.mHeaderIndex] as TeacherResp).title
        HHLog.e(
            "$title：缓存成功的头像地址：" + (helper.dbManage!!.queryCourseInfo(courseid).js_list
                .get(helper.mHeaderIndex) as TeacherResp).imgurl
        )
        // The index is advanced before the next onCacheImgAciton call, so that call works on the
        // next entry.
        helper.mHeaderIndex = helper.mHeaderIndex + 1
        helper.onCacheImgAciton()
    }

    override fun onError(response: Response<File>?) {
        helper.onCacheImgAciton()
        HHLog.e("file error >>>>>>>>>>>>>>" + response!!.message())
    }

    override fun onFinish() {}
}
