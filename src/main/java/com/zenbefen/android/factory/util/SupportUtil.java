/*
 * Records and looks up likes in FinalDb, each one a SupportBean keyed by sign, comment id and user
 * id. Anonymous likes are saved under Variable.ANONYMITY_SETTING_USER_ID. Lookups take the user id
 * as an argument, so callers must pass that same id to find anonymous likes.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.List;

public class SupportUtil {

    public static void saveUnLoginSupportDate(FinalDb fdb, String sign, String id) {
        saveSupportDate(fdb, sign, id, Variable.ANONYMITY_SETTING_USER_ID);
    }

    public static void saveSupportDate(FinalDb fdb, String sign, String id, String userId) {
        SupportBean bean = new SupportBean();
        bean.setSign(sign);
        bean.setCommentId(id);
        bean.setUserId(userId);
        // Each call saves a new row without checking for an existing one, so repeating a like
        // gives two rows.
        fdb.save(bean);
    }

    public static ArrayList<SupportBean> getUnLoginSupportDate(FinalDb fdb, String sign, String id, String anonId) {
        return getSupportDate(fdb, sign, id, anonId);
    }

    public static ArrayList<SupportBean> getSupportDate(FinalDb fdb, String sign, String id, String userId) {
        ArrayList<SupportBean> list = new ArrayList<>();
        // Loads every SupportBean row and filters in memory, so the cost grows with the whole
        // table; TextUtils.equals lets two nulls match.
        List<SupportBean> all = fdb.findAllByWhere(SupportBean.class, null);
        if (all == null) return list;
        for (SupportBean b : all) {
            if (TextUtils.equals(b.getSign(), sign) && TextUtils.equals(b.getCommentId(), id) && TextUtils.equals(b.getUserId(), userId)) {
                list.add(b);
            }
        }
        return list;
    }
}
