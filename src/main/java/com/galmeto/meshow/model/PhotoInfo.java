/*
 * Serializable value for one photo: a thumbnail URL, a full URL and an id, with a copy constructor
 * and a toString for logs. The class does not override equals, so UserProfile.removeItem matches a
 * PhotoInfo only by the same instance.
 */
package com.galmeto.meshow.model;

import java.io.Serializable;

public final class PhotoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumbUrl;

    private String photoUrl;

    private int photoId;

    public PhotoInfo() {
    }

    /**
     * A null source leaves every field at its default (both URLs null, id 0) instead of throwing.
     */
    public PhotoInfo(final PhotoInfo info) {
        if (info != null) {
            thumbUrl = info.thumbUrl;
            photoUrl = info.photoUrl;
            photoId = info.photoId;
        }
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(final String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(final String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(final int photoId) {
        this.photoId = photoId;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[thumbUrl=").append(thumbUrl).append(",photoUrl=")
                .append(photoUrl).append(",photoId=").append(photoId)
                .append("]");
        return sb.toString();
    }

}
