package com.melvitix.workflow.xmlscript;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Loading and running flows, and the elements that steer them.
 */
public class FlowControlTest extends FlowTestSupport {

    @Test
    public void ifAndElse() throws Exception {
        String flow = "<sequence><setData property='a' value='#x + 1'/><if test='#a gt 2'>"
                + "<setData property='big' value='true'/><else><setData property='big' value='false'/></else></if></sequence>";
        context.setData("x", new Integer(5));
        assertData(run(flow), new Object[] {"a", new Integer(6), "big", Boolean.TRUE});
        context.setData("x", new Integer(1));
        assertData(run(flow), new Object[] {"a", new Integer(2), "big", Boolean.FALSE});
    }
}
