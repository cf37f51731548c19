/*
 * Subclass of AbstractAction that calls prepare on the resolved action, passing the same context.
 * The action must implement the pe Preparable interface.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.action.Action;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;

/**
 * 提供Preparable Action的标记实现.<br>
 * action元素内容实现的接口即为此类.
 *
 */
public class Preparable extends AbstractAction {

    void internal(Action action, Context context)
            throws PeException {
        ((com.melvitix.pe.action.Preparable) action).prepare(context);
    }

}
