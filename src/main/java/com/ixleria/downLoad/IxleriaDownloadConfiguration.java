/*
 * Download settings that can be parceled; the one setting is the limit on tasks run at once, which
 * is 3 unless set.
 */
package com.ixleria.downLoad;

import android.os.Parcel;
import android.os.Parcelable;

public class IxleriaDownloadConfiguration implements Parcelable {

    private int maxConcurrentTasks = 3;

    public IxleriaDownloadConfiguration() {

    }

    /**
     * Reads the single int that writeToParcel writes; a new field has to be added to both in the
     * same position.
     */
    protected IxleriaDownloadConfiguration(Parcel in) {
        maxConcurrentTasks = in.readInt();
    }

    public static final Creator<IxleriaDownloadConfiguration> CREATOR = new Creator<IxleriaDownloadConfiguration>() {
        @Override
        public IxleriaDownloadConfiguration createFromParcel(Parcel in) {
            return new IxleriaDownloadConfiguration(in);
        }

        @Override
        public IxleriaDownloadConfiguration[] newArray(int size) {
            return new IxleriaDownloadConfiguration[size];
        }
    };

    public int getMaxConcurrentTasks() {
        return maxConcurrentTasks;
    }

    public void setMaxConcurrentTasks(int maxConcurrentTasks) {
        // The value is stored as given, with no bounds applied here.
        this.maxConcurrentTasks = maxConcurrentTasks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxConcurrentTasks);
    }
}
