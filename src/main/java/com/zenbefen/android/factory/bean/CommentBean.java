/*
 * A plain holder for one comment: its author, content and counts, plus the ids of its app, module
 * and content. Counts such as likeNum and totalComment are kept as strings, and total as an int.
 * Its replies live in a list that starts empty and is never null.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

public class CommentBean {
    private String id, memberId, userName, nickName, avatar, content, created_at, likeNum;
    private String app_uniqueid, mod_uniqueid, contentID, cmid, totalComment, expandString;
    private int total;
    /**
     * Both flags start false; praise and expand are read and set only through the accessors below.
     */
    private boolean praise, expand;
    private ArrayList<CommentBean> replies = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMemberId() { return memberId; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public String getLikeNum() { return likeNum; }
    public void setLikeNum(String likeNum) { this.likeNum = likeNum; }
    public String getApp_uniqueid() { return app_uniqueid; }
    public void setApp_uniqueid(String app_uniqueid) { this.app_uniqueid = app_uniqueid; }
    public String getMod_uniqueid() { return mod_uniqueid; }
    public void setMod_uniqueid(String mod_uniqueid) { this.mod_uniqueid = mod_uniqueid; }
    public String getContentID() { return contentID; }
    public void setContentID(String contentID) { this.contentID = contentID; }
    public String getCmid() { return cmid; }
    public void setCmid(String cmid) { this.cmid = cmid; }
    public String getTotalComment() { return totalComment; }
    public void setTotalComment(String totalComment) { this.totalComment = totalComment; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public boolean isPraise() { return praise; }
    public void setPraise(boolean praise) { this.praise = praise; }
    public boolean isExpand() { return expand; }
    public void setExpand(boolean expand) { this.expand = expand; }
    public String getExpandString() { return expandString; }
    public void setExpandString(String expandString) { this.expandString = expandString; }
    /**
     * Returns the live list, so replies are added through it; without a setter, the list object
     * stays the same for the bean's life.
     */
    public ArrayList<CommentBean> getReplies() { return replies; }
}
