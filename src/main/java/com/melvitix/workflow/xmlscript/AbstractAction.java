/*
 * Looks up an action by the configured name and hands it to a subclass hook that decides how to
 * run it. The lookup prefers the actions map of the context's TransactionConfig. It falls back to
 * the actions of the template held in XmlWorkflow.currentXmlWorkFlow when that config is absent,
 * has no map, or has no entry for the name.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.action.Action;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.TransactionConfig;
import com.melvitix.pe.template.Template;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 提供Action元素的公共实现.
 * <p>根据初始化时指定的默认&lt;action&gt;名称，Executable、Preparable实现类分别进行具体处理，
 * 详见对应的实现类.</p>
 * @see Executable
 * @see Preparable
 */
public abstract class AbstractAction implements com.melvitix.pe.action.Executable {

    private String name;

    protected Log log = LogFactory.getLog(this.getClass());

    /**
     * Resolves the action first and then delegates, so setName must have been called beforehand to
     * set the lookup key.
     */
    public void execute(Context context) throws PeException {
        Action action = getAction(name, context);
        // do with action
        internal(action, context);
    }

    /**
     * Each subclass casts the action to the interface it needs and calls it, so the configured
     * action must implement that interface.
     */
    abstract void internal(Action action, Context context) throws
            PeException;

    public void setName(String name) {
        this.name = name;
    }

    private Action getAction(String id, Context context) {
        TransactionConfig tc = context.getTransactionConfig();
        Map actions = tc != null ? tc.getActions() : null;
        if (log.isDebugEnabled()) {
            log.debug("actions in TransactionConfig: " + actions);
        }
        // A missing config or map sends the lookup straight to the template. A name absent from
        // both the config and the template yields a null action.
        if (actions == null) {
            Map actionsInTemplate = ((Template) XmlWorkflow.currentXmlWorkFlow.get())
                    .getActions();
            if (log.isDebugEnabled()) {
                log.debug("actions in Template: " + actionsInTemplate);
            }
            return (Action) actionsInTemplate.get(id);
        }
        Object action = actions.get(id);
        if (action == null) {
            Map actionsInTemplate = ((Template) XmlWorkflow.currentXmlWorkFlow.get())
                    .getActions();
            if (log.isDebugEnabled()) {
                log.debug("actions in Template: " + actionsInTemplate);
            }
            return (Action) actionsInTemplate.get(id);
        }
        return (Action) action;
    }
}
