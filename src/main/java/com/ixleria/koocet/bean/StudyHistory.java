/*
 * Carries a ResponseBean plus one ObjBean payload of study statistics, purchase flags and product
 * references. The outer class only holds and hands back that payload, and ObjBean is a mutable
 * holder whose setters store values unchanged, with no validation and no derived fields. Nothing
 * here links one field to another, so any reading that combines them, such as counts against
 * progress, is left to callers.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;

public class StudyHistory extends ResponseBean {

    /**
     * Stays null until setObj is called with a value, and getObj does not create one, so callers
     * must handle a null payload.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Implements Serializable so the payload can be serialized apart from the outer class, whose
     * own serializability depends on ResponseBean. Every field is a String or a primitive, so the
     * default serialized form covers all of them.
     */
    public static class ObjBean implements Serializable {

        /**
         * The three progress fields are Strings, so any number inside them must be parsed or
         * formatted by the caller. When unset they are null, not empty.
         */
        private String examProgress;
        private int examUsersCount;
        /**
         * The free and notfree id fields are plain ints that default to 0, so a stored 0 cannot be
         * told apart from an unset value.
         */
        private int freeGoodsId;
        private int freeProductId;
        private int goodsUsersCount;
        private String indexPicPath;
        /**
         * isBuy and isTrial are ints rather than booleans and default to 0, so callers compare
         * them against specific values instead of testing truth.
         */
        private int isBuy;
        private int isTrial;
        private int leftTime;
        private String msg;
        private int notfreeGoodsId;
        private String notfreeGoodsImage;
        private int notfreeProductId;
        private int studyDays;
        private int studyTimes;
        private int toExamDay;
        /**
         * totalTime is the only long field, so it can hold values past the int limit of 2147483647
         * that bounds every other counter here.
         */
        private long totalTime;
        private int type;
        private String videoProgress;
        private int videoUsersCount;
        private String wordProgress;
        private int wordsUsersCount;

        public String getExamProgress() {
            return examProgress;
        }

        public int getExamUsersCount() {
            return examUsersCount;
        }

        public int getFreeGoodsId() {
            return freeGoodsId;
        }

        public int getFreeProductId() {
            return freeProductId;
        }

        public int getGoodsUsersCount() {
            return goodsUsersCount;
        }

        public String getIndexPicPath() {
            return indexPicPath;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public int getIsTrial() {
            return isTrial;
        }

        public int getLeftTime() {
            return leftTime;
        }

        public String getMsg() {
            return msg;
        }

        public int getNotfreeGoodsId() {
            return notfreeGoodsId;
        }

        public String getNotfreeGoodsImage() {
            return notfreeGoodsImage;
        }

        public int getNotfreeProductId() {
            return notfreeProductId;
        }

        public int getStudyDays() {
            return studyDays;
        }

        public int getStudyTimes() {
            return studyTimes;
        }

        public int getToExamDay() {
            return toExamDay;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public int getType() {
            return type;
        }

        public String getVideoProgress() {
            return videoProgress;
        }

        public int getVideoUsersCount() {
            return videoUsersCount;
        }

        public String getWordProgress() {
            return wordProgress;
        }

        public int getWordsUsersCount() {
            return wordsUsersCount;
        }

        public void setExamProgress(String examProgress) {
            this.examProgress = examProgress;
        }

        public void setExamUsersCount(int examUsersCount) {
            this.examUsersCount = examUsersCount;
        }

        public void setFreeGoodsId(int freeGoodsId) {
            this.freeGoodsId = freeGoodsId;
        }

        public void setFreeProductId(int freeProductId) {
            this.freeProductId = freeProductId;
        }

        public void setGoodsUsersCount(int goodsUsersCount) {
            this.goodsUsersCount = goodsUsersCount;
        }

        public void setIndexPicPath(String indexPicPath) {
            this.indexPicPath = indexPicPath;
        }

        public void setIsBuy(int isBuy) {
            this.isBuy = isBuy;
        }

        public void setIsTrial(int isTrial) {
            this.isTrial = isTrial;
        }

        public void setLeftTime(int leftTime) {
            this.leftTime = leftTime;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setNotfreeGoodsId(int notfreeGoodsId) {
            this.notfreeGoodsId = notfreeGoodsId;
        }

        public void setNotfreeGoodsImage(String notfreeGoodsImage) {
            this.notfreeGoodsImage = notfreeGoodsImage;
        }

        public void setNotfreeProductId(int notfreeProductId) {
            this.notfreeProductId = notfreeProductId;
        }

        public void setStudyDays(int studyDays) {
            this.studyDays = studyDays;
        }

        public void setStudyTimes(int studyTimes) {
            this.studyTimes = studyTimes;
        }

        public void setToExamDay(int toExamDay) {
            this.toExamDay = toExamDay;
        }

        public void setTotalTime(long totalTime) {
            this.totalTime = totalTime;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVideoProgress(String videoProgress) {
            this.videoProgress = videoProgress;
        }

        public void setVideoUsersCount(int videoUsersCount) {
            this.videoUsersCount = videoUsersCount;
        }

        public void setWordProgress(String wordProgress) {
            this.wordProgress = wordProgress;
        }

        public void setWordsUsersCount(int wordsUsersCount) {
            this.wordsUsersCount = wordsUsersCount;
        }
    }
}
