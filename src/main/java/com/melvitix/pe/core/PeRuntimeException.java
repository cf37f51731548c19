package com.melvitix.pe.core;

/**
 * Unchecked failure of a step: a message key, its arguments and the cause, if any.
 */
public class PeRuntimeException extends RuntimeException {

    private final String messageKey;
    private final Object[] args;

    public PeRuntimeException(String messageKey) {
        this(messageKey, null, null);
    }

    public PeRuntimeException(String messageKey, Object[] args) {
        this(messageKey, null, args);
    }

    public PeRuntimeException(String messageKey, Throwable cause, Object[] args) {
        super(messageKey, cause);
        this.messageKey = messageKey;
        this.args = args;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public Object[] getArgs() {
        return args;
    }
}
