/*
 * One like record: the module sign, the comment id and the user id. SupportUtil saves it through
 * FinalDb and matches stored rows on all three fields.
 */
package com.zenbefen.android.factory.bean;

public class SupportBean {
    private int _id;
    private String sign, commentId, userId;

    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getCommentId() { return commentId; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
