/*
 * Serializable holder for one image URL plus an optional tag, which the constructor leaves null.
 */
package com.bralenia.addagatekeeper.Pojo;

import java.io.Serializable;

public class GalleryImage implements Serializable {
    public String imageUrl;
    public String tag;

    public GalleryImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
