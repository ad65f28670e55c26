/*
 * A plain entity stored by DownloadJsonDao in the DOWNLOAD_JSON table. Unlike DownloadCacheJson it
 * keeps the CET type as text, and its key field is named _id, with get_id and set_id accessors.
 */
package com.ixleria.koocet.greendao;

/**
 * The download menu of one user and CET type, kept as the JSON the server sent.
 */
public class DownloadJson {

    /**
     * Because it is a primitive it is never null; it holds the SQLite row id once the DAO has
     * inserted the entity.
     */
    private long _id;
    private String userId;
    private String cetType;
    private String jsonStr;

    public DownloadJson() {
    }

    public DownloadJson(long _id, String userId, String cetType, String jsonStr) {
        this._id = _id;
        this.userId = userId;
        this.cetType = cetType;
        this.jsonStr = jsonStr;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCetType() {
        return cetType;
    }

    public void setCetType(String cetType) {
        this.cetType = cetType;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
