/*
 * One comment as display text: author name, body and date, each set once in the constructor and
 * read back through getters.
 */
package com.solvomex.rtnc.item;

public class itemComment {

    private final String userName;
    private final String commentText;
    private final String commentDate;

    public itemComment(String userName, String commentText, String commentDate) {
        this.userName = userName;
        this.commentText = commentText;
        this.commentDate = commentDate;
    }

    public String getUserName() {
        return userName;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getCommentDate() {
        return commentDate;
    }
}
