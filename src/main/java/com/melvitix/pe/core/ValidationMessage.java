package com.melvitix.pe.core;

/**
 * Marker for the failures that reject a request as invalid, checked or not.
 */
public interface ValidationMessage {
}
