package com.melvitix.pe.service.comm;

import com.melvitix.pe.core.PeException;
import com.melvitix.pe.service.Service;

/**
 * Sends a request to a host and gives back its reply.
 */
public interface Transport extends Service {

    Object submit(Object request) throws PeException;
}
