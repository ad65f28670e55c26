/*
 * Download task states, each with a fixed int code; the codes are not contiguous.
 */
package com.ixleria.downLoad;

public enum  DownLoadTaskState {
    NOT_WATI(-1),WAIT(0),STARTED(1),PAUSED(2),ERROR(3), COMPLETE(10),UPDATE(11);

    public int code;
    DownLoadTaskState(int code){
        this.code = code;
    }
}
