package com.bralenia.addagatekeeper.Pojo;

import java.io.Serializable;

/**
 * One image of the image viewer's list. It travels in intents and fragment arguments as a
 * Serializable.
 */
public class ImageInformation implements Serializable {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
