/*
 * Reports a comment list through onEnd: a success string and itemComment entries, with no message
 * or status.
 */
package com.solvomex.rtnc.interfaces;

import com.solvomex.rtnc.item.itemComment;

import java.util.ArrayList;

public interface CommentListener {
    void onStart();

    void onEnd(
            String success,
            ArrayList<itemComment> arrayList
    );
}
