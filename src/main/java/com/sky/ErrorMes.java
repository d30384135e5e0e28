package com.sky;

/**
 * A failed request: the server's (or the connection's) code and message.
 */
public class ErrorMes {
    private final int code;
    private final String message;

    public ErrorMes(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Returns only the message, so the error can be shown as text; this is null when the
        // message was null.
        return message;
    }
}
