/*
 * The unchecked counterpart of ValidationException. Each constructor passes through to
 * PeRuntimeException, with null filling whichever of the cause or the arguments is absent.
 */
package com.melvitix.pe.validation;

import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.core.ValidationMessage;

/**
 * Unchecked rejection of a request as invalid.
 */
public class ValidationRuntimeException extends PeRuntimeException implements ValidationMessage {

    public ValidationRuntimeException(String messageKey) {
        super(messageKey);
    }

    public ValidationRuntimeException(String messageKey, Object[] args) {
        super(messageKey, args);
    }

    /**
     * Keeps the cause but passes null arguments.
     */
    public ValidationRuntimeException(String messageKey, Throwable cause) {
        super(messageKey, cause, null);
    }

    public ValidationRuntimeException(String messageKey, Throwable cause, Object[] args) {
        super(messageKey, cause, args);
    }
}
