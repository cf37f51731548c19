/*
 * Workflow step that stores a value under a flow data key (default _ViewName) and then sets the
 * context state. With no value configured it copies the context's current variable into that key
 * instead and returns early. Otherwise the stored value is either the literal string or, when
 * usingExpr is on, the result of evaluating it as an OGNL expression against the context's data
 * map.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.validation.rule.Expr;
import com.melvitix.pe.validation.rule.OgnlExpr;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SetStateView implements com.melvitix.pe.action.Executable {
    /**
     * One evaluator is shared by all instances of this class, and each call passes the data map
     * and context explicitly.
     */
    private static Expr expr = new OgnlExpr();
    /** 需要操作的流程变量名 */
    private String property = "_ViewName";
    /** 需要放入流程变量中的变量值 */
    private String value;
    /** 需要设置到context中的state值 */
    private int state;
    /** 标明在取value值的时候，是否使用表达式语法来取出 */
    private boolean usingExpr = false;
    protected Log log = LogFactory.getLog(this.getClass());
    
    public void execute(Context context) throws PeException {
        if(value==null) {
            /** 如果value为null，则认为需要将当前index对象放入系统变量中*/
            context.setData(property,context.getVariable());
            // Returning here skips setState, so the configured state only takes effect when a
            // value is set.
            return;
        }
        Object valueObject;
        if(usingExpr){
            // With usingExpr true, a value such as user.name stores what the expression yields,
            // not the text itself.
            valueObject = expr.getValue(value,context.getDataMap(), context);
            if(log.isDebugEnabled()){
                log.debug("getValue: "+valueObject);
            }
        }else{
            valueObject=value;
        }
        /** 将对应的值放入flow中 */
        context.setData(property,valueObject);
        /** 设置flow的状态 */
        context.setState(state);
    }
    public void setProperty(String property) {
        this.property = property;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void setUsingExpr(boolean usingExpr) {
        this.usingExpr = usingExpr;
    }
 
}
