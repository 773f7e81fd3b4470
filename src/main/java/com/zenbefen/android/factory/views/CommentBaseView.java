/*
 * Holds a callback interface for a comment item's praise action.
 */
package com.zenbefen.android.factory.views;

public class CommentBaseView {

    public interface ICommentItemClickListener {
        void onPraiseAction();
    }
}
