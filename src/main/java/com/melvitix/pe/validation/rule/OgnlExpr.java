package com.melvitix.pe.validation.rule;

import com.melvitix.pe.core.PeRuntimeException;

import java.util.Map;

import ognl.Ognl;
import ognl.OgnlException;

/**
 * Expr in OGNL: the context map's entries are read as #name, and plain names are properties of
 * the root.
 */
public class OgnlExpr implements Expr {

    public Object getValue(String expression, Map context, Object root) {
        try {
            return Ognl.getValue(expression, context, root);
        } catch (OgnlException e) {
            throw new PeRuntimeException("invalid_expression_" + expression, e, null);
        }
    }

    public void setValue(String expression, Object root, Object value) {
        try {
            Ognl.setValue(expression, root, value);
        } catch (OgnlException e) {
            throw new PeRuntimeException("invalid_expression_" + expression, e, null);
        }
    }
}
