/*
 * Models a two-level video listing on top of ResponseBean. The outer obj is a list of ObjBean
 * groups, each with an id, a name and a list of VideoBean entries holding per-video fields.
 * Callers walk obj, then each group's videosList. Both lists are null until set, and the setters
 * store the passed reference, so later changes through that reference show up here.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;
import java.util.List;

public class VideoInfo extends ResponseBean {

    /**
     * Null by default, so a caller iterating it must check for null first. An empty list simply
     * yields no groups.
     */
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * Serializable, like VideoBean, so a group can be serialized together with its videos, as long
     * as the List implementation stored in videosList is serializable too.
     */
    public static class ObjBean implements Serializable {

        private int id;
        private String name;
        private List<VideoBean> videosList;

        public int getId() {
            return id;
        }

        /**
         * Returns the group name. VideoBean has its own, separate name field.
         */
        public String getName() {
            return name;
        }

        public List<VideoBean> getVideosList() {
            return videosList;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVideosList(List<VideoBean> videosList) {
            this.videosList = videosList;
        }

        public static class VideoBean implements Serializable {

            /**
             * fileSize is a String, not a number, so any size arithmetic needs parsing by the
             * caller.
             */
            private String fileSize;
            /**
             * isEnd and isVisual are ints that default to 0, so an unset flag reads as 0.
             */
            private int isEnd;
            private int isVisual;
            /**
             * length and videoId are longs while viewVideoTime is an int, so the stored view time
             * is bounded by the int range even where length is not.
             */
            private long length;
            private String localUrl;
            private String name;
            private String pic;
            private int productId;
            private String season;
            private String teacherName;
            private long videoId;
            private int viewVideoTime;

            public String getFileSize() {
                return fileSize;
            }

            public int getIsEnd() {
                return isEnd;
            }

            public int getIsVisual() {
                return isVisual;
            }

            public long getLength() {
                return length;
            }

            public String getLocalUrl() {
                return localUrl;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public int getProductId() {
                return productId;
            }

            public String getSeason() {
                return season;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public long getVideoId() {
                return videoId;
            }

            public int getViewVideoTime() {
                return viewVideoTime;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }

            public void setIsEnd(int isEnd) {
                this.isEnd = isEnd;
            }

            public void setIsVisual(int isVisual) {
                this.isVisual = isVisual;
            }

            public void setLength(long length) {
                this.length = length;
            }

            public void setLocalUrl(String localUrl) {
                this.localUrl = localUrl;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public void setSeason(String season) {
                this.season = season;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public void setVideoId(long videoId) {
                this.videoId = videoId;
            }

            public void setViewVideoTime(int viewVideoTime) {
                this.viewVideoTime = viewVideoTime;
            }
        }
    }
}
