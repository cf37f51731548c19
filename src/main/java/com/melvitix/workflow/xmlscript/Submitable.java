/*
 * Adapter step whose internal hook casts the given action to the pe Submitable interface and calls
 * its submit with the context.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.action.Action;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;

public class Submitable extends AbstractAction{

    void internal(final Action action, final Context context)
            throws PeException {
        ((com.melvitix.pe.action.Submitable) action).submit(context);
    }

}
