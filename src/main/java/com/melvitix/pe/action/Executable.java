/*
 * A step that runs on a context and fails with PeException.
 */
package com.melvitix.pe.action;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;

public interface Executable extends Action {

    void execute(Context context) throws PeException;
}
