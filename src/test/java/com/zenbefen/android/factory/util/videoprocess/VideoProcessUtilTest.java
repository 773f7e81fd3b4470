/*
 * Checks VideoProcessUtil's stored playback positions in the FinalDb from Util.
 */
package com.zenbefen.android.factory.util.videoprocess;

import static org.junit.Assert.assertEquals;

import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.db.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoProcessUtilTest {

    @Test
    public void savesUpdatesQueriesAndClearsPositions() {
        FinalDb fdb = Util.getFinalDb();
        VideoProcessUtil.saveVideoPosition(fdb, "http://v.example/a.mp4", 1200);
        VideoProcessUtil.saveVideoPosition(fdb, "http://v.example/b'1.mp4", 3400);
        VideoProcessUtil.saveVideoPosition(fdb, "http://v.example/a.mp4", 5600);
        VideoProcessUtil.saveVideoPosition(fdb, "", 7800);

        // Four saves leave two rows: saving a.mp4 again replaces its position, a URL with an
        // apostrophe is stored and found, and an empty URL adds no row; an unknown URL, or any URL
        // after clear, reads as 0.
        assertEquals(2, fdb.findAllByWhere(DBVideoProcessBean.class, null).size());
        assertEquals(5600, VideoProcessUtil.queryPositionByVideoUrl(fdb, "http://v.example/a.mp4"));
        assertEquals(3400, VideoProcessUtil.queryPositionByVideoUrl(fdb, "http://v.example/b'1.mp4"));
        assertEquals(0, VideoProcessUtil.queryPositionByVideoUrl(fdb, "http://v.example/none.mp4"));

        VideoProcessUtil.clear(fdb);
        assertEquals(0, VideoProcessUtil.queryPositionByVideoUrl(fdb, "http://v.example/a.mp4"));
        assertEquals(0, fdb.findAllByWhere(DBVideoProcessBean.class, null).size());
    }
}
