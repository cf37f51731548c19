package com.melvitix.pe.service;

/**
 * Marker for the services a template offers by id.
 */
public interface Service {
}
