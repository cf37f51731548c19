package com.melvitix.ibs.action;

import com.melvitix.pe.core.Context;

/**
 * Tells the host transaction code for a context, or null when it can't.
 */
public interface TrsCodeResolver {

    String resolve(Context context);
}
