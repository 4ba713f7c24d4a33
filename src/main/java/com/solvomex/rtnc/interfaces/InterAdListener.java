/*
 * Single callback that passes a click position together with a type string.
 */
package com.solvomex.rtnc.interfaces;

public interface InterAdListener {
    void onClick(int position, String type);
}
