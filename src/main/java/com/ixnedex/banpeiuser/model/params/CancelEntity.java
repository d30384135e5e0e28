/*
 * A holder for one reason: an id and text plus a checked flag. Only the two-argument constructor
 * sets id, while content and the flag can change later.
 */
package com.ixnedex.banpeiuser.model.params;

/**
 * A cancel or evaluation reason; isCheck is the user's choice.
 */
public class CancelEntity {
    private String id;
    private String content;
    /**
     * Starts false, so no reason is chosen at first.
     */
    private boolean isCheck;

    public CancelEntity() {
    }

    public CancelEntity(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
