/*
 * Describes one menu node and links it into a tree. The tree-help annotations mark which fields
 * give a node's id, label, children and parent, so the tree utilities can read the menu
 * generically. Children arrive nested in cList. The parent field is transient and has a setter, so
 * it is filled in after loading rather than kept with the node.
 */
package com.ixleria.koocet.bean;

import com.ixleria.koocet.widget.treehelp.annotation.NodeChildren;
import com.ixleria.koocet.widget.treehelp.annotation.NodeId;
import com.ixleria.koocet.widget.treehelp.annotation.NodeName;
import com.ixleria.koocet.widget.treehelp.annotation.NodeParent;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the download menu: a category, a word pack (downloadUrl) or a group of videos
 * (video 1, videoIds), with its child nodes in cList.
 */
public class DownloadBean implements Serializable {

    @NodeId
    private long id;
    /**
     * The pid is kept only as data. The tree links come from the annotated cList and parent, not
     * from pid.
     */
    private long pid;
    @NodeName
    private String categoryName;
    private String downloadUrl;
    private String size;
    private int video;
    private long updateDate;
    private List<VideoIdsBean> videoIds;
    @NodeChildren
    private List<DownloadBean> cList;
    /**
     * Transient, so Java serialization of a node does not follow the link back up. Following it
     * would drag in the parent and with it the whole tree.
     */
    @NodeParent
    private transient DownloadBean parent;

    public long getId() {
        return id;
    }

    public long getPid() {
        return pid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSize() {
        return size;
    }

    public int getVideo() {
        return video;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public List<VideoIdsBean> getVideoIds() {
        return videoIds;
    }

    /**
     * Both getters return the same list object, so a change made through either one is seen
     * through the other.
     */
    public List<DownloadBean> getcList() {
        return cList;
    }

    /** The same children, under the getter name TreeListConvertUtils derives from the field. */
    public List<DownloadBean> getCList() {
        return cList;
    }

    public void setcList(List<DownloadBean> cList) {
        this.cList = cList;
    }

    public DownloadBean getParent() {
        return parent;
    }

    public void setParent(DownloadBean parent) {
        this.parent = parent;
    }

    public static class VideoIdsBean implements Serializable {
        private long videoId;
        private String fileSize;

        public long getVideoId() {
            return videoId;
        }

        public String getFileSize() {
            return fileSize;
        }
    }
}
