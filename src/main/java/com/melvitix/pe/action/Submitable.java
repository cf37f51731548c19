/*
 * A step with a submit phase that fails with PeException.
 */
package com.melvitix.pe.action;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;

public interface Submitable extends Action {

    void submit(Context context) throws PeException;
}
