package com.melvitix.pe.transform;

import java.io.InputStream;

/**
 * Builds an object from a stream.
 */
public interface Parser {

    /**
     * @param encoding the stream's encoding, or null to take the one the stream declares
     */
    Object parse(InputStream inputStream, String encoding);
}
