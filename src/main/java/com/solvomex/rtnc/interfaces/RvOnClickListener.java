/*
 * Single callback that reports an item click by its int position.
 */
package com.solvomex.rtnc.interfaces;

public interface RvOnClickListener {
    void onItemClick(int position);
}
