/*
 * Serializable pair of an error code and a message, fixed at construction; toString prints them on
 * two lines as errCode:<code> and message:<text>.
 */
package com.ixleria.downLoad.utils;

import java.io.Serializable;

public class M3u8Response implements Serializable {

    private int errCode;
    private String message;

    public M3u8Response(int errCode,String message){
        this.errCode = errCode;
        this.message = message;
    }

    public int getErrCode() {
        return errCode;
    }


    public String getMessage() {
        return message;
    }


    @Override
    public String toString() {
        return "errCode:"+errCode+"\n"+"message:"+message;
    }
}
