/*
 * Evaluates the value expression against the context data, then writes the result through an OGNL
 * property path applied to the context object itself. Because the path starts at the context, it
 * can reach context properties as well as data.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.validation.rule.Expr;
import com.melvitix.pe.validation.rule.OgnlExpr;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  set元素是修改上下文绑定数据的流程控制元素, 采用parser机制实现，转换为java代码实现如下：<br>
 * Ognl.setValue(property,context,OgnlValueParserResult);
 *
 */
public class Set implements com.melvitix.pe.action.Executable {

    private static Expr expr = new OgnlExpr();

    /**
     * 指定要修改的属性，可以是集合对象中的某一个，也可以是context绑定数据的内部方法
     */
    private String property;

    /**
     * 新的属性值
     */
    private String value;

    protected Log log = LogFactory.getLog(this.getClass());

    public void execute(Context context) throws PeException {
        Object valueObject = expr.getValue(value, context.getDataMap(),
                context);
        if (log.isDebugEnabled()) {
            log.debug("getValue: " + valueObject);
        }
        // The write uses the context as its root, whereas the read above uses the data map;
        // SetData, by contrast, stores under a plain key.
        expr.setValue(property, context, valueObject);
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
