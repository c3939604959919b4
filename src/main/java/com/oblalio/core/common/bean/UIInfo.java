/*
 * Holds one shared string key, agreementChk, whose value equals its name.
 */
package com.oblalio.core.common.bean;

public class UIInfo {
    public static final String agreementChk="agreementChk";
}
