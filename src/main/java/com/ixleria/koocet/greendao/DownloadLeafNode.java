/*
 * Plain data holder for one not-yet-finished download unit that greenDAO stores in the
 * DOWNLOAD_LEAF_NODE table. It holds fifteen fields, set one at a time through setters or all at
 * once through the full constructor. DownloadLeafNodeDao reads and writes these fields by column
 * position, so the constructor's argument order is tied to that DAO.
 */
package com.ixleria.koocet.greendao;

/**
 * 下载过程中准备下载的未完成的单元体，数据库实体对象
 *
 */
public class DownloadLeafNode {


    /**
     * Maps to the "_id" AUTOINCREMENT primary key. After an insert,
     * DownloadLeafNodeDao.updateKeyAfterInsert overwrites it with the new SQLite row id.
     */
    private long keyId;
    private String userId;
    private String categoryName;
    private String downloadUrl;
    private int cetType;
    /**
     * Not the key. It is stored in the separate NOT NULL column "ID", so two rows may share an id
     * while their keyId differs.
     */
    private long id;
    private String size;
    private long updateDate;
    private int updateState;
    private String videoIds;
    private String fileSize;
    private int video;
    /**
     * Stored as a REAL column. It is bound with bindDouble and read back with getFloat, so it goes
     * through a float to double to float round trip.
     */
    private float progress;
    private int state;
    private String zipDownloadRoot;

    /**
     * Leaves every primitive at zero and every String at null. Null strings later become SQL NULL,
     * because the DAO skips binding them.
     */
    public DownloadLeafNode() {
    }

    /**
     * The parameter order is keyId, userId and so on, up to zipDownloadRoot.
     * DownloadLeafNodeDao.readEntity passes cursor columns offset+0 through offset+14 in this
     * exact order, so reordering parameters would silently swap columns.
     */
    public DownloadLeafNode(long keyId, String userId, String categoryName, String downloadUrl, int cetType, long id, String size, long updateDate, int updateState, String videoIds, String fileSize, int video, float progress, int state, String zipDownloadRoot) {
        this.keyId = keyId;
        this.userId = userId;
        this.categoryName = categoryName;
        this.downloadUrl = downloadUrl;
        this.cetType = cetType;
        this.id = id;
        this.size = size;
        this.updateDate = updateDate;
        this.updateState = updateState;
        this.videoIds = videoIds;
        this.fileSize = fileSize;
        this.video = video;
        this.progress = progress;
        this.state = state;
        this.zipDownloadRoot = zipDownloadRoot;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCetType() {
        return cetType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public long getId() {
        return id;
    }

    public long getKeyId() {
        return keyId;
    }

    public float getProgress() {
        return progress;
    }

    public String getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public int getUpdateState() {
        return updateState;
    }

    public String getUserId() {
        return userId;
    }

    public int getVideo() {
        return video;
    }

    public String getVideoIds() {
        return videoIds;
    }

    public String getZipDownloadRoot() {
        return zipDownloadRoot;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCetType(int cetType) {
        this.cetType = cetType;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Called by DownloadLeafNodeDao.updateKeyAfterInsert with the row id that SQLite assigned, so
     * later updates and deletes address the same row.
     */
    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setVideoIds(String videoIds) {
        this.videoIds = videoIds;
    }

    public void setZipDownloadRoot(String zipDownloadRoot) {
        this.zipDownloadRoot = zipDownloadRoot;
    }
}
