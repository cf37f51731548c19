package com.melvitix.pe.core;

/**
 * The signed-in user a transaction runs for.
 */
public interface User {

    String getUserId();
}
