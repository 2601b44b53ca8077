// Plain stand-in for the Aliyun player demo's control bar (a video service; not rebuilt): its track-click callback only.
package com.aliyun.player.alivcplayerexpand.view.control;

import com.aliyun.player.nativeclass.TrackInfo;

import java.util.List;

public class ControlView {
    public interface OnTrackInfoClickListener {
        void onSubtitleClick(List<TrackInfo> subtitleTrackInfoList);

        void onAudioClick(List<TrackInfo> audioTrackInfoList);

        void onBitrateClick(List<TrackInfo> bitrateTrackInfoList);

        void onDefinitionClick(List<CustomTrackInfo> definitionTrackInfoList);
    }
}
