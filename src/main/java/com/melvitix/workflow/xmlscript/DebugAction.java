/*
 * Evaluates an OGNL expression against the context's data map and the context, then logs the
 * result at info level without changing the context.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.action.Action;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.validation.rule.Expr;
import com.melvitix.pe.validation.rule.OgnlExpr;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调试信息输出<br>
 * 输出指定表达属性的内容日志
 */
public class DebugAction implements Action, com.melvitix.pe.action.Executable {
    /**
     * A single static OgnlExpr is shared by all instances.
     */
    private static Expr expr = new OgnlExpr();

    private String value;

    protected Log log = LogFactory.getLog(this.getClass());

    public void execute(Context context) throws PeException {
        Object valueObject = expr.getValue(value, context.getDataMap(), context);
        log.info("value: " + valueObject);
    }

    public void setValue(String value) {
        this.value = value;
    }

}
