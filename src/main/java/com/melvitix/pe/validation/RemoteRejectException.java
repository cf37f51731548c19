package com.melvitix.pe.validation;

/**
 * Rejection by the remote host: the first argument is its message, the second its journal number.
 */
public class RemoteRejectException extends ValidationException {

    public RemoteRejectException(String messageKey, Object[] args) {
        super(messageKey, args);
    }
}
