package com.melvitix.pe.core;

/**
 * Checked failure of a step: a message key and the arguments that fill it.
 */
public class PeException extends Exception {

    private final String messageKey;
    private final Object[] args;

    public PeException(String messageKey) {
        this(messageKey, null);
    }

    public PeException(String messageKey, Object[] args) {
        super(messageKey);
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
