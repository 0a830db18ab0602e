package com.bralenia.addagatekeeper.Pojo;

/**
 * The envelope every server reply comes in: a status ("success" or "error"), a status code, a
 * message and the payload.
 */
public class BaseResponse<T> {
    public String status;
    public int statusCode;
    public String message;
    public T data;

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
