package com.melvitix.pe.service.comm;

import com.melvitix.pe.core.PeException;

/**
 * The host could not be reached or did not answer.
 */
public class CommunicationException extends PeException {

    public CommunicationException(String messageKey) {
        super(messageKey);
    }
}
