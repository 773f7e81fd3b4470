/*
 * Holds one playback-progress record that VideoProcessUtil saves and reads through FinalDb: the
 * video URL and the last play position.
 */
package com.zenbefen.android.factory.util.videoprocess;

public class DBVideoProcessBean {
    /**
     * Row id, set only through set_id and left out of toString.
     */
    private int _id;
    //视频url
    private String videoUrl;
    //视频上次播放位置
    private long lastPlayPosition;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getLastPlayPosition() {
        return lastPlayPosition;
    }

    public void setLastPlayPosition(long lastPlayPosition) {
        this.lastPlayPosition = lastPlayPosition;
    }

    @Override
    public String toString() {
        return "DBVideoProcessBean{" +
                "videoUrl='" + videoUrl + '\'' +
                ", lastPlayPosition=" + lastPlayPosition +
                '}';
    }
}
