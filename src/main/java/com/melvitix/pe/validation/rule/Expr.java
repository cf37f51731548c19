package com.melvitix.pe.validation.rule;

import java.util.Map;

/**
 * Evaluates expressions that the flow elements carry.
 */
public interface Expr {

    /**
     * Evaluates the expression with the context map's entries as its variables and the root as
     * the object that plain names refer to.
     */
    Object getValue(String expression, Map context, Object root);

    /**
     * Writes the value through the expression on the root.
     */
    void setValue(String expression, Object root, Object value);
}
