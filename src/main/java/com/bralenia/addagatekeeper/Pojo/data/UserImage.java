package com.bralenia.addagatekeeper.Pojo.data;

/**
 * A photo taken at the gate, by its URL (or local path before upload), taken at check-in or at
 * check-out.
 */
public class UserImage {

    public enum Type {IN, OUT}

    private String url;
    private Type type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
