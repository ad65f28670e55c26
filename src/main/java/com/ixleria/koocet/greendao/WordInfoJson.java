/*
 * Holds one word record for a user as plain fields, with the word's data kept whole in the
 * wordJson string. The isFavor flag has two getters and two setters that all read or write the
 * same field.
 */
package com.ixleria.koocet.greendao;

public class WordInfoJson {

    /**
     * A primitive long, so an unsaved record reports 0 rather than null.
     */
    private long _id;
    private String wordId;
    private String userId;
    private int cetType;
    private boolean isFavor;
    private int highStatus;
    /**
     * Kept as raw text. Nothing in this class parses it.
     */
    private String wordJson;

    public WordInfoJson() {
    }

    public WordInfoJson(long _id, String wordId, String userId, int cetType, boolean isFavor, int highStatus, String wordJson) {
        this._id = _id;
        this.wordId = wordId;
        this.userId = userId;
        this.cetType = cetType;
        this.isFavor = isFavor;
        this.highStatus = highStatus;
        this.wordJson = wordJson;
    }

    public int getCetType() {
        return cetType;
    }

    public int getHighStatus() {
        return highStatus;
    }

    /**
     * Returns the same field as isFavor().
     */
    public boolean getIsFavor() {
        return isFavor;
    }

    public String getUserId() {
        return userId;
    }

    public String getWordId() {
        return wordId;
    }

    public String getWordJson() {
        return wordJson;
    }

    public long get_id() {
        return _id;
    }

    /**
     * Alias of getIsFavor().
     */
    public boolean isFavor() {
        return isFavor;
    }

    public void setCetType(int cetType) {
        this.cetType = cetType;
    }

    /**
     * Writes the same field as setIsFavor. Either setter can be used, and the last call wins.
     */
    public void setFavor(boolean isFavor) {
        this.isFavor = isFavor;
    }

    public void setHighStatus(int highStatus) {
        this.highStatus = highStatus;
    }

    public void setIsFavor(boolean isFavor) {
        this.isFavor = isFavor;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public void setWordJson(String wordJson) {
        this.wordJson = wordJson;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
