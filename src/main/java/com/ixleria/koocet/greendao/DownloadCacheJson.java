/*
 * A plain entity stored by DownloadCacheJsonDao. Its five fields match the table columns in order,
 * the full constructor is used when a row is read, and setId receives the row id after an insert.
 */
package com.ixleria.koocet.greendao;

/**
 * The vocabulary cache info of one user, CET type and product classify, kept as JSON.
 */
public class DownloadCacheJson {

    /**
     * Because it is a primitive it is never null, and it stays 0 until an insert or setId changes
     * it.
     */
    private long id;
    private String userId;
    private int cetType;
    private int productClassifyId;
    private String json;

    public DownloadCacheJson() {
    }

    /**
     * The argument order is the column order, which readEntity relies on.
     */
    public DownloadCacheJson(long id, String userId, int cetType, int productClassifyId, String json) {
        this.id = id;
        this.userId = userId;
        this.cetType = cetType;
        this.productClassifyId = productClassifyId;
        this.json = json;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCetType() {
        return cetType;
    }

    public void setCetType(int cetType) {
        this.cetType = cetType;
    }

    public int getProductClassifyId() {
        return productClassifyId;
    }

    public void setProductClassifyId(int productClassifyId) {
        this.productClassifyId = productClassifyId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
