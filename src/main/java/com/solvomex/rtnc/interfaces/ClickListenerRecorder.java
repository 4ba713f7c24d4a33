/*
 * Single-method callback that reports a click by its int position only.
 */
package com.solvomex.rtnc.interfaces;

public interface ClickListenerRecorder {
    void onClick(int position);
}
