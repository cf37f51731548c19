/*
 * A step with a prepare phase that fails with PeException.
 */
package com.melvitix.pe.action;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;

public interface Preparable extends Action {

    void prepare(Context context) throws PeException;
}
