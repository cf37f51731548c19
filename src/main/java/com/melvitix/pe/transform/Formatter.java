package com.melvitix.pe.transform;

import java.util.Map;

/**
 * Formats data into an output, such as a message or a document.
 */
public interface Formatter {

    Object format(Object data, Map parameters);
}
