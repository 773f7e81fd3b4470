/*
 * Keeps a playback position per video URL in a FinalDb table of DBVideoProcessBean rows.
 * saveVideoPosition looks the URL up first and either updates the found row or saves a new one.
 * Both query methods match on the quote-escaped URL and use the first row, and clear removes every
 * row.
 */
package com.zenbefen.android.factory.util.videoprocess;

import android.text.TextUtils;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class VideoProcessUtil {

    /**
     * 存储视频的播放进度
     */
    public static void saveVideoPosition(FinalDb mFinalDb,String videoUrl,long position){
        // A null or empty URL saves nothing.
        if (TextUtils.isEmpty(videoUrl))
            return;
        // A query that throws also returns null here, which leads to saving a new row.
        DBVideoProcessBean bean = queryBeanByVideoUrl(mFinalDb,videoUrl);
        if (bean != null){
            bean.setLastPlayPosition(position);
            mFinalDb.update(bean);
        }else{
            bean = new DBVideoProcessBean();
            bean.setVideoUrl(videoUrl);
            bean.setLastPlayPosition(position);
            mFinalDb.save(bean);
        }
    }

    /**
     * 根据 videoUrl 查询视频的播放记录
     */
    public static DBVideoProcessBean queryBeanByVideoUrl(FinalDb mFinalDb,String videoUrl){
        DBVideoProcessBean bean = null;
        try {
            // 单引号转义,避免拼接的查询条件被破坏
            List<DBVideoProcessBean> beans = mFinalDb.findAllByWhere(DBVideoProcessBean.class, "videoUrl='" + String.valueOf(videoUrl).replace("'", "''") + "'");
            if (beans != null && beans.size() > 0) {
                bean = beans.get(0);
            }
        }catch (Exception e){
            // Errors are printed and null is returned, the same result as having no record.
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 根据 videoUrl 查询视频的播放进度,无记录时返回0
     */
    public static long queryPositionByVideoUrl(FinalDb mFinalDb,String videoUrl){
        // Stays 0 when there is no record or the query throws.
        long pos = 0;
        try {
            List<DBVideoProcessBean> beans = mFinalDb.findAllByWhere(DBVideoProcessBean.class, "videoUrl='" + String.valueOf(videoUrl).replace("'", "''") + "'");
            if (beans != null && beans.size() > 0) {
                DBVideoProcessBean bean = beans.get(0);
                pos = bean.getLastPlayPosition();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return pos;
    }

    /**
     * 清除所有视频播放记录
     */
    public static void clear(FinalDb mFinalDb){
        // The null where clause puts no condition on the delete.
        mFinalDb.deleteByWhere(DBVideoProcessBean.class,null);
    }
}
