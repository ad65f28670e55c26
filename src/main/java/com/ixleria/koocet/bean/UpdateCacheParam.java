/*
 * Holds an id and an updateDate as long values, both 0 until set, with plain accessors and no
 * validation.
 */
package com.ixleria.koocet.bean;

public class UpdateCacheParam {
    private long id;
    private long updateDate;

    public long getId() {
        return id;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }
}
