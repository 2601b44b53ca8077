/*
 * Adds every download record loaded from the player's database to the shared
 * Global.mDownloadMediaLists; records are appended rather than replacing the list, so each load
 * adds to it.
 */
package com.valtavia.mediumspeedonlineschool.aliyun.helper

import com.aliyun.player.alivcplayerexpand.util.database.LoadDbDatasListener
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo
import com.valtavia.mediumspeedonlineschool.aliyun.global.Global

internal object DownloadDbLoadListener : LoadDbDatasListener {
    override fun onLoadSuccess(downloadMediaInfoList: MutableList<AliyunDownloadMediaInfo>?) {
        Global.mDownloadMediaLists.addAll(downloadMediaInfoList!!)
    }

}
