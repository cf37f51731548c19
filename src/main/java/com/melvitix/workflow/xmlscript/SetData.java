/*
 * Stores a value in the context data under the property name. The value is either the OGNL result
 * of the value expression or, when no value is set, the current context variable.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.validation.rule.Expr;
import com.melvitix.pe.validation.rule.OgnlExpr;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 设置上下文的值。其中property指明要设置的上下文的属性，而value则指明该设置的值。
 * 此不同于set.class的是property设置到的context.data上；value为空时设置当前变量
 *
 */
public class SetData implements com.melvitix.pe.action.Executable {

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
    	// With no value attribute, the current variable is copied as is. For example, inside a For
    	// over a list, each item can be kept under property.
    	if (value == null) {
    		context.setData(property, context.getVariable());
    		return;
    	}
        Object valueObject = expr.getValue(value, context.getDataMap(),
                context);
        if (log.isDebugEnabled()) {
            log.debug("getValue: " + valueObject);
        }
        context.setData(property, valueObject);
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
