/*
 * Holds one global, mutable test-mode flag, off by default.
 */
package com.solvomex.rtnc.constant;

public class Constant {
    public static boolean testMode = false;
}
