// Stand-in for LikeButton's OnLikeListener (com.like, not served by any registry here).
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
