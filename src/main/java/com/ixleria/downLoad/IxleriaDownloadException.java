/*
 * Download failure with a numeric code and a message that can be written to a Parcel.
 */
package com.ixleria.downLoad;

import android.os.Parcel;
import android.os.Parcelable;

public class IxleriaDownloadException extends Exception implements Parcelable {

    /**异常信息*/
    private String errorMessage;
    /**异常代码*/
    private int errorCode;

    /**
     * Leaves errorMessage null and errorCode 0, so toString gives "errorCode:0  errorMessagenull".
     */
    public IxleriaDownloadException() {
    }

    /**
     * Chains to the String constructor so getMessage() returns the same text, then sets the code.
     */
    public IxleriaDownloadException(int errorCode, String errorMessage) {
        this(errorMessage);
        this.errorCode = errorCode;
    }

    /**
     * Restores code and message only; the Throwable's own message is left unset, so getMessage()
     * is null on a rebuilt copy, and no stack trace or cause is carried.
     */
    protected IxleriaDownloadException(Parcel in) {
        errorMessage = in.readString();
        errorCode = in.readInt();
    }

    public static final Creator<IxleriaDownloadException> CREATOR = new Creator<IxleriaDownloadException>() {
        @Override
        public IxleriaDownloadException createFromParcel(Parcel in) {
            return new IxleriaDownloadException(in);
        }

        @Override
        public IxleriaDownloadException[] newArray(int size) {
            return new IxleriaDownloadException[size];
        }
    };

    public IxleriaDownloadException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // For example, code 2 with message "timeout" gives "errorCode:2  errorMessagetimeout",
        // with no separator after the label.
        return "errorCode:" + errorCode + "  errorMessage" + errorMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorMessage);
        dest.writeInt(errorCode);
    }
}
