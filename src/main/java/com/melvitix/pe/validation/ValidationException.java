/*
 * A checked exception that carries a message key and optional arguments through PeException and
 * marks itself as a ValidationMessage.
 */
package com.melvitix.pe.validation;

import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.ValidationMessage;

/**
 * Checked rejection of a request as invalid.
 */
public class ValidationException extends PeException implements ValidationMessage {

    /**
     * Arguments stay null.
     */
    public ValidationException(String messageKey) {
        super(messageKey);
    }

    public ValidationException(String messageKey, Object[] args) {
        super(messageKey, args);
    }
}
