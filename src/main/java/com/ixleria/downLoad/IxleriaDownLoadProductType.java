/*
 * Task content kinds; for each constant the ordinal written to parcels equals its code.
 */
package com.ixleria.downLoad;

import java.io.Serializable;

public enum IxleriaDownLoadProductType implements Serializable {
    M3U8(0),ZIPFILE(1);
    public int code;
    IxleriaDownLoadProductType(int code){
        this.code = code;
    }}
