package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.util.config.AbstractElement;
import com.melvitix.pe.validation.rule.Expr;
import com.melvitix.pe.validation.rule.OgnlExpr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 针对异常处理的分支控制语句，为了和脚本语义的方式保持一致，抽象出了此类
 * 对应于java程序中的try-catch
 * 
 * 示例：<br>
 * &lt;try&gt; = true or false<br>
 * 	&lt;Statement? /&gt;<br>
 * &lt;/try&gt;<br>
 * &lt;catch test="exception2instanceof com.testapp.tools.PostLogicException" 
 *  execute=="exception2 is ${exception2} " /&gt;<br>
 * &lt;catch test="exception3 instanceof com.testapp.tools.A " 
 *  execute=="exception3 is ${exception3} " /&gt;<br>
 * &lt;catch test="exception4.additional instanceof com.testapp.tools.PostLogicException " 
 *  execute=="exception3 is ${exception3} " /&gt;<br>
 */

public class Try extends AbstractElement implements com.melvitix.pe.action.Executable {

    /**
     * The single guarded step. A second child that is not a Catch is rejected.
     */
    private com.melvitix.pe.action.Executable logic;

    /**
     * Catch handlers in the order they were added. Only the first whose test is true runs.
     */
    private List catchs = new ArrayList();

    private static Expr expr = new OgnlExpr();

    /**
     * @see com.melvitix.pe.action.Executable#execute(com.melvitix.pe.core.Context)
     * @param context
     *            Context
     * @throws PeException
     *             PeException
     */
    public void execute(Context context) throws PeException {
        try {
            logic.execute(context);
        } catch (Exception e) {
            // The exception becomes the context variable before any test runs, so tests and
            // handlers can read it through the context.
            context.setVariable(e);
            for (Iterator it = catchs.iterator(); it.hasNext();) {
                Catch catchLogic = (Catch) it.next();
                String test = catchLogic.getTest();
                // Each test must evaluate to a Boolean, since the result is cast directly.
                Boolean ret = (Boolean) expr.getValue(test, context
                        .getDataMap(), context);
                // If no test matches, the exception is rethrown after the loop.
                if (ret.booleanValue()) {
                    catchLogic.execute(context);
                    // after found the 1st matched case, no more loop
                    return;
                }
            }
            throw e;
        }
    }

    /**
     * @param child
     *            Object
     */
    public void addChild(Object child) {
        // Catch children may come in any number and order. Any other child becomes the guarded
        // logic.
        if (child instanceof Catch) {
            this.catchs.add(child);
        } else {
            if (this.logic != null) {
                throw new PeRuntimeException("ibs.workflow.if.too_much_try_logic");
            } else {
                this.logic = (com.melvitix.pe.action.Executable) child;
            }
        }
    }

    /**
     * @see com.melvitix.pe.util.TagObject#getChildren()
     * @return null
     */
    public Object[] getChildren() {
        // Children are not exposed through the generic element accessors.
        return null;
    }

    /**
     * @see com.melvitix.pe.util.TagObject#getChild(int)
     * @param indexNo
     *            int
     * @return null
     */
    public Object getChild(int indexNo) {
        return null;
    }

    /**
     * @see com.melvitix.pe.util.TagObject#getChild(java.lang.String)
     * @param name
     *            String
     * @return null
     */
    public Object getChild(String name) {
        return null;
    }

    /**
     * @see com.melvitix.pe.util.config.AbstractElement#addChild(int,
     *      java.lang.Object)
     * @param index
     *            int
     * @param child
     *            Object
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
