/*
 * Conditional branch element. execute evaluates the OGNL test against the context's data map. When
 * the test is true, it runs the single child step if one was added and returns true, so a caller
 * can tell that a branch was taken. A false test runs nothing and returns false. Only
 * addChild(Object) stores anything; the tree accessors return null, and the indexed add and remove
 * do nothing.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.util.config.AbstractElement;
import com.melvitix.pe.validation.rule.Expr;
import com.melvitix.pe.validation.rule.OgnlExpr;

public class When extends AbstractElement {

    private com.melvitix.pe.action.Executable then;

    private static Expr expr = new OgnlExpr();

    /**
     * OGNL expression that must be set before execute is called.
     */
    private String test;

    public boolean execute(Context context) throws PeException {
        // The cast requires the test to yield a Boolean; a null result would throw
        // NullPointerException at booleanValue.
        Boolean ret = (Boolean) expr.getValue(test, context.getDataMap(),
                context);
        if (ret.booleanValue()) {
            if (then!=null){
                then.execute(context);
            }
            // True is returned even when no child was added, so an empty when still counts as
            // matched.
            return true;
        }
        return false;
    }

    public void addChild(Object child) {
        // A second child is rejected with PeRuntimeException, and a child that is not Executable
        // fails the cast.
        if (then == null) {
            then = (com.melvitix.pe.action.Executable) child;
        } else {
            throw new PeRuntimeException("ibs.workflow.when.too_much_child");
        }
    }

    public Object[] getChildren() {
        return null;
    }

    public Object getChild(int indexNo) {
        return null;
    }

    public Object getChild(String name) {
        return null;
    }

    /**
     * @param test
     *            The test to set.
     */
    public void setTest(String test) {
        this.test = test;
    }

    /**
     * @see com.melvitix.pe.util.config.AbstractElement#addChild(int,
     *      java.lang.Object)
     */
    public void addChild(int index, Object child) {

    }

    /**
     * @see com.melvitix.pe.util.config.AbstractElement#removeChild(int)
     * @param index
     *            int
     */
    public void removeChild(int index) {
    }

    /**
     * @see com.melvitix.pe.util.config.AbstractElement#removechild(java.lang.Object)
     * @param child
     *            Object
     */
    public void removechild(Object child) {
    }
}
