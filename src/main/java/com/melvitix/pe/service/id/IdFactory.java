package com.melvitix.pe.service.id;

import com.melvitix.pe.service.Service;

/**
 * Hands out a new id, such as a journal number, on every call.
 */
public interface IdFactory extends Service {

    Object generate();
}
