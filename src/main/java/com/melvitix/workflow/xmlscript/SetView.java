/*
 * Stores either a literal value or an OGNL-evaluated value under the flow data key
 * _dynamicViewReferer, or stores the context's current variable when no value is set. Unlike
 * SetStateView, it never changes the context state.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.validation.rule.Expr;
import com.melvitix.pe.validation.rule.OgnlExpr;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * There is no setter for property, so every instance writes to the default key.
 */
public class SetView implements com.melvitix.pe.action.Executable {
    private static Expr expr = new OgnlExpr();
    /** 需要操作的流程变量名 */
    private String property = "_dynamicViewReferer";
    /** 需要放入流程变量中的变量值 */
    private String value;
    /** 标明在取value值的时候，是否使用表达式语法来取出 */
    private boolean usingExpr = false;
    protected Log log = LogFactory.getLog(this.getClass());
    
    public void execute(Context context) throws PeException {
        if(value==null) {
            /** 如果value为null，则认为需要将当前index对象放入系统变量中*/
            context.setData(property,context.getVariable());
            // Nothing else happens on this path, and no expression is evaluated.
            return;
        }
        Object valueObject;
        if(usingExpr){
            // The expression is evaluated against the context's data map, and the context is
            // passed too.
            valueObject = expr.getValue(value,context.getDataMap(), context);
            if(log.isDebugEnabled()){
                log.debug("getValue: "+valueObject);
            }
        }else{
            valueObject=value;
        }
        /** 将对应的值放入flow中 */
        context.setData(property,valueObject);
    }
    public void setValue(String value) {
        this.value = value;
    }
    public void setUsingExpr(boolean usingExpr) {
        this.usingExpr = usingExpr;
    }
 
}
