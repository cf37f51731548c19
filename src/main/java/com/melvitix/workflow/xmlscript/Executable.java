/*
 * Subclass of AbstractAction that runs the resolved action by calling its execute method with the
 * same context.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.action.Action;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;

/**
 * 提供Executable Action的标记实现.<br>
 * action元素内容实现的接口即为此类.
 *
 */
public class Executable extends AbstractAction {

    void internal(Action action, Context context) throws PeException {
        ((com.melvitix.pe.action.Executable) action).execute(context);
    }

}
