/*
 * Turns comment JSON into CommentBean lists. Both public entry points parse the same array shape
 * through one recursive method, and that method also parses each comment's nested replies. Field
 * reads go through parseJsonBykey, so missing or null fields become empty strings instead of
 * throwing.
 */
package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.util.ConvertUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class JsonUtil {

    /**
     * The isNull check matters because optString on a JSON null returns the text "null". isNull is
     * also true for a missing key, so a null obj, a missing key and a JSON null all give an empty
     * string.
     */
    public static String parseJsonBykey(JSONObject obj, String key) {
        return obj == null || obj.isNull(key) ? "" : obj.optString(key);
    }

    /**
     * Invalid JSON throws a JSONException out to the caller rather than returning an empty list.
     */
    public static ArrayList<CommentBean> getNewCommentBeanList(String json) throws Exception {
        return getCommentList(new JSONArray(json));
    }

    public static ArrayList<CommentBean> getMoreReplyChildCommentList(String json) throws Exception {
        return getCommentList(new JSONArray(json));
    }

    /**
     * Comments with their reply count and inline replies, where the answer carries them.
     */
    private static ArrayList<CommentBean> getCommentList(JSONArray arr) throws Exception {
        ArrayList<CommentBean> list = new ArrayList<>();
        // A null array gives an empty list. This is what ends the recursion when a comment has no
        // replies key.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            CommentBean bean = new CommentBean();
            bean.setId(parseJsonBykey(obj, "id"));
            bean.setMemberId(parseJsonBykey(obj, "member_id"));
            bean.setUserName(parseJsonBykey(obj, "username"));
            bean.setNickName(parseJsonBykey(obj, "nick_name"));
            bean.setAvatar(parseJsonBykey(obj, "avatar"));
            bean.setContent(parseJsonBykey(obj, "content"));
            bean.setCreated_at(parseJsonBykey(obj, "created_at"));
            bean.setLikeNum(parseJsonBykey(obj, "like_num"));
            bean.setApp_uniqueid(parseJsonBykey(obj, "app_uniqueid"));
            bean.setMod_uniqueid(parseJsonBykey(obj, "mod_uniqueid"));
            bean.setContentID(parseJsonBykey(obj, "content_id"));
            bean.setCmid(parseJsonBykey(obj, "cmid"));
            bean.setTotal(ConvertUtils.toInt(parseJsonBykey(obj, "reply_total")));
            bean.setTotalComment(parseJsonBykey(obj, "total_comment"));
            // Replies are parsed with the same fields as their parent, so nesting of any depth is
            // flattened into each bean's own replies list.
            bean.getReplies().addAll(getCommentList(obj.optJSONArray("replies")));
            list.add(bean);
        }
        return list;
    }
}
