/*
 * Sorts download media by getSize in ascending order, so the smallest item comes first.
 */
package com.valtavia.mediumspeedonlineschool.aliyun.helper

import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo
import java.util.Comparator

class MediaSizeComparator : Comparator<AliyunDownloadMediaInfo> {
    override fun compare(
        mediaInfo1: AliyunDownloadMediaInfo,
        mediaInfo2: AliyunDownloadMediaInfo
    ): Int {
        // For sizes 10 and 20 the result is -1, so 10 sorts first; for sizes 20 and 10 it is 1;
        // equal sizes reach the else branch and give 0.
        return when {
            mediaInfo1.getSize() > mediaInfo2.getSize() -> {
                1
            }
            mediaInfo1.getSize() < mediaInfo2.getSize() -> {
                -1
            }
            else -> {
                if (mediaInfo1.getSize() < mediaInfo2.getSize()) {
                    -1
                } else if (mediaInfo1.getSize() == mediaInfo2.getSize()) {
                    0
                } else {
                    1
                }
            }
        }
    }

}
