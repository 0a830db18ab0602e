/*
 * Read-only holder pairing a category name with an image URL; it has getters but no setters.
 */
package com.bralenia.addagatekeeper.directory.resident.pojo;

public class ResidentCategory {
    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
