package com.melvitix.pe.action;

/**
 * Marker for every step that can be looked up by name in an actions map.
 */
public interface Action {
}
