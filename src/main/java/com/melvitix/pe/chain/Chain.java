package com.melvitix.pe.chain;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;

/**
 * Runs a transaction through a series of steps around its template.
 */
public interface Chain {

    void execute(Context context, Object parameter) throws PeException;
}
