/*
 * Holds one visitor check-in's identifiers and sync data. addImageUploadRequest reads local_id to
 * find the stored images and _id to tag each upload. sync_array has a getter but no setter in this
 * class.
 */
package com.bralenia.addagatekeeper.visitor.pojo;

public class VisitorCheckIn {

    private long _id;
    private long local_id;
    private int syncStatus;
    private boolean canDelete;
    private long fav_visitor_id;
    /**
     * getSync_array returns this array itself, so a caller that changes it changes this object.
     */
    private String[][] sync_array;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public long getFav_visitor_id() {
        return fav_visitor_id;
    }

    public void setFav_visitor_id(long fav_visitor_id) {
        this.fav_visitor_id = fav_visitor_id;
    }

    public String[][] getSync_array() {
        return sync_array;
    }
}
