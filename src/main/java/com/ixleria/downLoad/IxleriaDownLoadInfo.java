/*
 * Holds one download task's data as plain fields and can be written to and rebuilt from an Android
 * Parcel. The generic accessors and the alias accessors near the end read and write the same
 * fields, so a value set through one name shows through the other. The parcel constructor and
 * writeToParcel must list the fields in the same order.
 */
package com.ixleria.downLoad;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixleria.downLoad.m3u8.TsSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务实体类
 */

public class IxleriaDownLoadInfo implements Parcelable {

    /**
     * Starts as an empty string, as do savePath and remark, so the taskId-only constructor leaves
     * them non-null; url starts null.
     */
    private String fileName = "";

    private String savePath = "";

    /**
     * Each instance gets its own empty list; it is never parceled and getSegments hands it out
     * directly.
     */
    private List<TsSegment> segments = new ArrayList<TsSegment>();

    /**
     * 下载速度
     */
    private long speed = 0;
    /**
     * 已执行时间
     */
    private long elapsedTime = 0;

    private long resumePosition = 0;

    private long retryCount = 0;

    private String remark = "";
    /**
     * 下载链接
     */
    private String url;
    /**
     * 已下载大小
     */
    private long downloadedSize;
    /**
     * 总大小
     */
    private long totalSize;
    /**
     * 任务id
     */
    private long taskId;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 产品类型
     */
    private IxleriaDownLoadProductType productType;
    /**
     * 下载状态
     */
    private int status;

    /**
     * Leaves url and productType null and all numbers at zero; productType must be set before
     * writeToParcel, which calls ordinal() on it.
     */
    public IxleriaDownLoadInfo(long taskId) {
        this.taskId = taskId;
    }

    /**
     * Sets eight fields; status, speed, elapsedTime, resumePosition and retryCount stay 0 and
     * remark stays empty.
     */
    public IxleriaDownLoadInfo(String url, long downloadedSize, long totalSize, long taskId, long createTime, String fileName, String savePath, IxleriaDownLoadProductType productType) {
        this.url = url;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.taskId = taskId;
        this.createTime = createTime;
        this.fileName = fileName;
        this.savePath = savePath;
        this.productType = productType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change on one side
     * must be made on the other.
     */
    protected IxleriaDownLoadInfo(Parcel in) {
        url = in.readString();
        downloadedSize = in.readLong();
        totalSize = in.readLong();
        taskId = in.readLong();
        createTime = in.readLong();
        fileName = in.readString();
        savePath = in.readString();
        // The stored int is used as an index into values(): 0 gives M3U8, 1 gives ZIPFILE.
        // Reordering the enum constants changes which type comes back.
        productType = IxleriaDownLoadProductType.values()[in.readInt()];
        status = in.readInt();
        speed = in.readLong();
        elapsedTime = in.readLong();
        resumePosition = in.readLong();
        retryCount = in.readLong();
        remark = in.readString();
    }

    /**
     * Lets a Parcel recreate single instances and arrays of this type.
     */
    public static final Creator<IxleriaDownLoadInfo> CREATOR = new Creator<IxleriaDownLoadInfo>() {
        @Override
        public IxleriaDownLoadInfo createFromParcel(Parcel in) {
            return new IxleriaDownLoadInfo(in);
        }

        @Override
        public IxleriaDownLoadInfo[] newArray(int size) {
            return new IxleriaDownLoadInfo[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setProductType(IxleriaDownLoadProductType productType) {
        this.productType = productType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    public IxleriaDownLoadProductType getProductType() {
        return productType;
    }

    public void setRetryCount(long retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Returns the internal list itself, so a caller's adds and removes change this task's
     * segments.
     */
    public List<TsSegment> getSegments() {
        return segments;
    }

    public int getStatus() {
        return status;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public long getSpeed() {
        return speed;
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public long getRetryCount() {
        return retryCount;
    }

    public String getRemark() {
        return remark;
    }

    // The names the store, the tasks and the screens use for these fields (see the column of each
    // in KnowledgeDownLoadStore).
    public String getUserId() { return url; }
    public void setUserId(String userId) { url = userId; }
    public long getProductId() { return downloadedSize; }
    public void setProductId(long productId) { downloadedSize = productId; }
    public long getCourseId() { return totalSize; }
    public void setCourseId(long courseId) { totalSize = courseId; }
    /**
     * Reads the same field as getCourseId, so the chapter id always equals the course id and has
     * no setter of its own.
     */
    public long getChapterId() { return totalSize; }
    /**
     * The knowledge id is the task id; setTaskId changes both.
     */
    public long getKnowledgeId() { return taskId; }
    public long getVideoId() { return createTime; }
    public void setVideoId(long videoId) { createTime = videoId; }
    public String getKnowledgeUrl() { return fileName; }
    public void setKnowledgeUrl(String knowledgeUrl) { fileName = knowledgeUrl; }
    public String getDownloadRootPath() { return savePath; }
    public void setDownloadRootPath(String path) { savePath = path; }
    public int getState() { return status; }
    public void setDownloadState(int state) { status = state; }
    /**
     * Kept in speed: the int setter widens to long and the getter casts back, so
     * setDownloadedTsNums(7) makes getSpeed() return 7.
     */
    public int getDownloadedTsNums() { return (int) speed; }
    public void setDownloadedTsNums(int nums) { speed = nums; }
    /**
     * Kept in elapsedTime, with the same widening on set and int cast on read as the ts-count pair
     * above.
     */
    public int getAllTsNums() { return (int) elapsedTime; }
    public void setAllTsNums(int nums) { elapsedTime = nums; }
    /**
     * The aliases from here to getM3u8Version are read-only; their values come in through
     * setRetryCount, setResumePosition and setRemark.
     */
    public long getVideoRequestTime() { return retryCount; }
    public long getVideoExpiresTime() { return resumePosition; }
    public String getM3u8Version() { return remark; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Segments are not written, so a copy from a parcel gets their initial default.
        dest.writeString(url);
        dest.writeLong(downloadedSize);
        dest.writeLong(totalSize);
        dest.writeLong(taskId);
        dest.writeLong(createTime);
        dest.writeString(fileName);
        dest.writeString(savePath);
        // Throws NullPointerException if productType is still null.
        dest.writeInt(productType.ordinal());
        dest.writeInt(status);
        dest.writeLong(speed);
        dest.writeLong(elapsedTime);
        dest.writeLong(resumePosition);
        dest.writeLong(retryCount);
        dest.writeString(remark);
    }
}
