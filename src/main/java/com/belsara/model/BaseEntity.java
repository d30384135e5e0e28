package com.belsara.model;

/**
 * The envelope of every answer: code 0 means success, otherwise msg carries the server's message.
 */
public class BaseEntity {
    /**
     * Defaults to 0, so an answer without a code counts as success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
