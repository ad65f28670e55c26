/*
 * Pairs a ResponseBean with an ObjEntity payload of version, download and status fields. The outer
 * class creates an empty ObjEntity up front, so reads work before any setter runs, and ObjEntity
 * stores whatever its setters receive.
 */
package com.ixleria.koocet.bean;

public class UpdateResponse extends ResponseBean {

    /**
     * Created eagerly so getObj returns an object rather than null. Only an explicit setObj(null)
     * can make it null.
     */
    private ObjEntity obj = new ObjEntity();

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public ObjEntity getObj() {
        return obj;
    }

    public static class ObjEntity {

        /**
         * lastVersion and description start as empty strings, so their getters return "" until
         * set. systemVersion, downloadPath, publishDate and iconPath return null until set. A
         * setter can still store null in any of them.
         */
        private String lastVersion = "";
        private String systemVersion;
        /**
         * status and forceUpdateStatus are ints defaulting to 0, so an unset value reads the same
         * as an explicit 0.
         */
        private int status;
        private String description = "";
        private String downloadPath;
        private String publishDate;
        private String iconPath;
        private int forceUpdateStatus;
        private int appId;

        public void setLastVersion(String lastVersion) {
            this.lastVersion = lastVersion;
        }

        public void setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public void setForceUpdateStatus(int forceUpdateStatus) {
            this.forceUpdateStatus = forceUpdateStatus;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public String getLastVersion() {
            return lastVersion;
        }

        public String getSystemVersion() {
            return systemVersion;
        }

        public int getStatus() {
            return status;
        }

        public String getDescription() {
            return description;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getIconPath() {
            return iconPath;
        }

        public int getForceUpdateStatus() {
            return forceUpdateStatus;
        }

        public int getAppId() {
            return appId;
        }
    }
}
