/*
 * Drives XmlWorkflow with flows given either as Spring beans or as inline XML, then checks the
 * data map, the variable, the state and any thrown exception. Each test seeds the inherited
 * context with data, runs a flow through the inherited helpers, and reads the results back from
 * that same context. assertData takes an array of alternating name and value pairs. Error tests
 * compare message keys built by the parser, the expression evaluator and the workflow loader.
 */
package com.melvitix.workflow.xmlscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melvitix.pe.core.PeException;
import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.core.TransactionConfig;
import com.melvitix.pe.service.comm.CommunicationException;
import com.melvitix.pe.validation.RemoteRejectException;
import com.melvitix.pe.validation.ValidationException;
import com.melvitix.pe.validation.ValidationRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Loading and running flows, and the elements that steer them.
 */
public class FlowControlTest extends FlowTestSupport {

    @Test
    public void loadsFlowByName() throws Exception {
        // The "named" bean's prepare is expected to set "pre" but leave "sub" unset. Only execute
        // runs the part of the flow that sets "sub".
        XmlWorkflow workflow = (XmlWorkflow) SPRING.getBean("named");
        workflow.prepare(context);
        assertData(context, new Object[] {"pre", "ran", "sub", null});
        workflow.execute(context);
        assertEquals("ran", data("sub"));
    }

    @Test
    public void missingFlowFails() {
        // A missing flow file fails the same way whether it is the main flow or the pre-flow, with
        // the path appended to the key. A pre-flow script with no main flow fails before any file
        // is read.
        assertEquals("invalid_flow_name_/flows/none.xml", loadFailure("flowName", "/flows/none.xml"));
        assertEquals("invalid_flow_name_/flows/none.xml", loadFailure("preFlowName", "/flows/none.xml"));
        assertEquals("pls_define_flow_name", loadFailure("preFlowScript", "<sequence/>"));
    }

    @Test
    public void runsAsTheCurrentWorkflowAndRestoresTheOuter() throws Exception {
        Object outer = new Object();
        // Stands in for an enclosing workflow, so the test can check that the value is restored
        // once the inner run ends.
        XmlWorkflow.currentXmlWorkFlow.set(outer);
        XmlWorkflow workflow = workflow("<action name='recorder'/>");
        workflow.submit(context);
        // The recorder action saw the running workflow as the current one while submit ran.
        assertSame(workflow, data("workflow"));
        context.setData("ran", null);
        workflow.prepare(context);
        // prepare does not run the flow script, so the recorder leaves "ran" unset.
        assertNull(data("ran"));
        try {
            workflow("<throwException messageId='stop'/>").execute(context);
        } catch (ValidationException expected) {
        }
        // The outer value comes back even when the inner flow ends by throwing.
        assertSame(outer, XmlWorkflow.currentXmlWorkFlow.get());
        // Clears the shared holder so later tests do not start with a stale current workflow.
        XmlWorkflow.currentXmlWorkFlow.set(null);
    }

    @Test
    public void ifAndElse() throws Exception {
        // x=5 gives a=6, and 6 gt 2 sets big to true. x=1 gives a=2, which is not gt 2, so the
        // else branch sets big to false.
        String flow = "<sequence><setData property='a' value='#x + 1'/><if test='#a gt 2'>"
                + "<setData property='big' value='true'/><else><setData property='big' value='false'/></else></if></sequence>";
        context.setData("x", new Integer(5));
        assertData(run(flow), new Object[] {"a", new Integer(6), "big", Boolean.TRUE});
        context.setData("x", new Integer(1));
        assertData(run(flow), new Object[] {"a", new Integer(2), "big", Boolean.FALSE});
    }

    @Test
    public void chooseTakesTheFirstMatchElseOtherwise() throws Exception {
        // OGNL's "lt" spells "<" because a raw "<" is not allowed inside an XML attribute value.
        String flow = "<choose><when test='#n == 1'><setData property='r' value='\"one\"'/></when>"
                + "<when test='#n lt 3'><setData property='r' value='\"small\"'/></when>"
                + "<otherwise><setData property='r' value='\"big\"'/></otherwise></choose>";
        String[] expected = {"one", "small", "big"};
        for (int n = 1; n <= 3; n++) {
            // The third pass uses 9 instead of 3, so neither when test holds and otherwise runs.
            context.setData("n", new Integer(n == 3 ? 9 : n));
            assertEquals(expected[n - 1], run(flow).getData("r"));
        }
    }

    /**
     * The timeout fails the test if a for loop never ends.
     */
    @Test(timeout = 10000)
    public void forOverEachKindOfItemsAndOverARange() throws Exception {
        // Each pass appends the current item (the variable) and its zero-based index (#i) to
        // "out".
        String body = " varStatus='i'><setData property='out' value='#out + variable + #i'/></for>";
        // An array or a list yields each element. A map yields its entries, which print as "k=v".
        // A lone object counts as one item, and null gives no passes at all.
        Object[][] cases = {{new String[] {"a", "b"}, "a0b1"}, {Arrays.asList(new String[] {"a", "b"}), "a0b1"},
                {Collections.singletonMap("k", "v"), "k=v0"}, {"x", "x0"}, {null, ""}};
        for (int i = 0; i < cases.length; i++) {
            context.setData("items", cases[i][0]);
            context.setData("out", "");
            assertEquals(cases[i][1], run("<for items='#items'" + body).getData("out"));
            // The loop clears the variable when it finishes.
            assertNull(context.getVariable());
        }
        context.setData("out", "");
        // The range includes its end. Steps of 2 give 1, 3 and 5 at indexes 0, 1 and 2, so "out"
        // becomes "10" + "31" + "52" = "103152".
        assertEquals("103152", run("<for begin='1' end='5' step='2'" + body).getData("out"));
        context.setData("out", "");
        // Without a step it counts by one: 1, 2 and 3 give "102132".
        assertEquals("102132", run("<for begin='1' end='3'" + body).getData("out"));
    }

    @Test
    public void tryRunsTheFirstCatchWhoseTestHolds() throws Exception {
        // The first catch test is false. The second catch matches on the thrown exception, which
        // is the variable inside a catch. The third catch never runs, so "caught" does not become
        // "last".
        run("<try><throwException messageId='boom'/>"
                + "<catch test='false'><setData property='caught' value='\"first\"'/></catch>"
                + "<catch test='variable.messageKey == \"boom\"'><setData property='caught' value='variable'/></catch>"
                + "<catch test='true'><setData property='caught' value='\"last\"'/></catch></try>");
        assertEquals("boom", ((ValidationException) data("caught")).getMessageKey());
        // When no catch test holds, the exception leaves the try unchanged, and the
        // resolveException inside the unmatched catch never runs.
        assertEquals("boom", failure("<try><throwException messageId='boom'/><catch test='false'><resolveException/></catch></try>").getMessage());
    }

    @Test
    public void setsPropertiesDataAndViews() throws Exception {
        context.setData("a", new Integer(4));
        // set writes through an expression on the context itself, so "dataMap.total" sets data
        // "total". setData with no value copies the variable. setView evaluates its value only
        // because usingExpr is true. setStateView stores its value as literal text and sets the
        // state.
        run("<sequence><set property='dataMap.total' value='#a * 2'/><set property='variable' value='#a'/>"
                + "<setData property='copy'/><setView value='#a + 1' usingExpr='true'/>"
                + "<setStateView value='#a' state='3'/></sequence>");
        assertData(context, new Object[] {"total", new Integer(8), "copy", new Integer(4),
                "_dynamicViewReferer", new Integer(5), "_ViewName", "#a"});
        assertEquals(3, context.getState());
    }

    @Test
    public void debugLogsAndTestPrints() throws Exception {
        final List logged = new ArrayList();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // Captures DebugAction's java.util.logging output, and the System.err redirect captures
        // what the test element prints. The finally block restores both, so a failure does not
        // leak into other tests.
        Logger.getLogger(DebugAction.class.getName()).addHandler(handler);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            context.setData("a", "x");
            run("<sequence><debug value='#a + 1'/><set property='variable' value='#a'/><test name='probe'/></sequence>");
        } finally {
            System.setErr(err);
            Logger.getLogger(DebugAction.class.getName()).removeHandler(handler);
        }
        // debug evaluates its expression, "x" + 1, and logs the result with a "value: " prefix.
        assertEquals(Collections.singletonList("value: x1"), logged);
        assertTrue(printed.toString(), printed.toString().contains("My name is: probe") && printed.toString().contains("variable:x"));
    }

    @Test
    public void throwExceptionKinds() {
        // The two flags choose the class. runtimeException picks the unchecked type and
        // validationException=false drops the validation subtype, and the message is always the
        // messageId.
        String[][] kinds = {{"", "ValidationException"}, {"runtimeException='true'", "ValidationRuntimeException"},
                {"validationException='false'", "PeException"},
                {"runtimeException='true' validationException='false'", "PeRuntimeException"}};
        context.setData("amount", new Integer(7));
        for (int i = 0; i < kinds.length; i++) {
            Exception e = failure("<throwException messageId='m' arg0='#amount' " + kinds[i][0] + "/>");
            assertEquals(kinds[i][1], e.getClass().getSimpleName());
            assertEquals("m", e.getMessage());
        }
        // arg0 is evaluated, so #amount becomes the Integer 7. With no arg attributes the
        // arguments array stays null, not empty.
        assertEquals(Collections.singletonList(new Integer(7)),
                Arrays.asList(((PeException) failure("<throwException messageId='m' arg0='#amount'/>")).getArgs()));
        assertNull(((PeException) failure("<throwException messageId='m'/>")).getArgs());
    }

    @Test
    public void resolveExceptionStoresTheRejection() throws Exception {
        run("<try><throwException messageId='no_money' arg0='\"short\"'/><catch test='true'><resolveException/></catch></try>");
        // The message key becomes _RejCode and the first argument becomes _RejMessage. A
        // ValidationException gives _JnlStatus "2", and the variable is cleared afterward.
        assertData(context, new Object[] {"_RejCode", "no_money", "_RejMessage", "short", "_JnlStatus", "2"});
        assertNull(context.getVariable());
    }

    @Test
    public void resolveExceptionForEachKind() throws Exception {
        // Columns are: exception, _RejCode, _RejMessage, _JnlStatus. A communication failure gives
        // 1, validation failures give 2 and the rest give 3. A Spring data access failure maps to
        // "ibs_db_err" with its own message, and anything else maps to "unknown".
        Object[][] cases = {{new CommunicationException("down"), "down", null, "1"},
                {new RemoteRejectException("rejected", new Object[] {"why", "R9"}), "rejected", "why", "2"},
                {new ValidationRuntimeException("invalid"), "invalid", null, "2"},
                {new PeRuntimeException("failed", new Object[] {"why"}), "failed", "why", "3"},
                {new DataRetrievalFailureException("gone"), "ibs_db_err", "gone", "3"},
                {new IllegalStateException("odd"), "unknown", null, "3"}};
        for (int i = 0; i < cases.length; i++) {
            // A fresh map for each case stops keys left by an earlier case from hiding a missing
            // one, such as _RemoteJnlNo, which only the remote reject, with its second argument
            // "R9", should set.
            context.setDataMap(new HashMap());
            context.setVariable(cases[i][0]);
            new ResolveException().execute(context);
            assertData(context, new Object[] {"_RejCode", cases[i][1], "_RejMessage", cases[i][2], "_JnlStatus", cases[i][3],
                    "_RemoteJnlNo", i == 1 ? "R9" : null});
        }
    }

    @Test
    public void generateId() throws Exception {
        // Without a name the id goes to _JnlNo. Two calls must give different ids.
        run("<sequence><generateID/><generateID name='other'/></sequence>");
        assertTrue(((String) data("_JnlNo")).startsWith("J"));
        assertFalse(data("_JnlNo").equals(data("other")));
    }

    @Test
    public void actionsComeFromTheTransactionConfigElseTheWorkflow() throws Exception {
        // The recorder records which method the element called: execute, submit or prepare.
        assertEquals("execute", run("<action name='recorder'/>").getData("ran"));
        assertEquals("submit", run("<submitable name='recorder'/>").getData("ran"));
        assertEquals("prepare", run("<preparable name='recorder'/>").getData("ran"));
        TransactionConfig config = new TransactionConfig();
        // Once the transaction config maps "recorder" to the greeting bean, that bean is used
        // instead of the workflow's own recorder.
        config.setActions(Collections.singletonMap("recorder", SPRING.getBean("greeting")));
        context.setTransactionConfig(config);
        context.setData("name", "ann");
        assertEquals("hello ann", run("<executable name='recorder'/>").getData("greeting"));
    }

    @Test
    public void callSubFlow() throws Exception {
        assertEquals("ran", run("<callSubFlow name='/flows/sub.xml'/>").getData("sub"));
        // An unknown sub-flow path fails with the path appended to invalid_flow_name_.
        assertEquals("invalid_flow_name_none.xml", failure("<callSubFlow name='none.xml'/>").getMessage());
    }

    @Test
    public void callTemplate() throws Exception {
        context.setData("name", "bob");
        assertEquals("hello bob", run("<callTemplate name='greeting'/>").getData("greeting"));
    }

    @Test
    public void callTransactionRestoresTheCallersConfig() throws Exception {
        TransactionConfig own = new TransactionConfig();
        context.setTransactionConfig(own);
        context.setTransactionId("main");
        // Inside the call the sub-transaction's id is visible. chainEnabled runs it through its
        // chain. Afterward the caller's own config and the "main" id are back.
        assertEquals("subTransaction", run("<callTransaction name='subTransaction'/>").getData("inSub"));
        assertEquals("chain subTransaction", run("<callTransaction name='subTransaction' chainEnabled='true'/>").getData("ran"));
        assertSame(own, context.getTransactionConfig());
        assertEquals("main", context.getTransactionId());
    }

    @Test
    public void parserAndExpressionErrorsNameTheirCause() {
        // An unmapped tag and an attribute with no writable property both fail while loading. An
        // OGNL expression that cannot be parsed fails at run time with its text in the key.
        assertEquals("invalid_tag_nothing", loadFailure("flowScript", "<sequence><nothing/></sequence>"));
        assertEquals("invalid_attribute_setData.colour", loadFailure("flowScript", "<setData colour='red'/>"));
        assertEquals("invalid_expression_#a +", failure("<setData property='b' value='#a +'/>").getMessage());
    }

    /** Initialises a bare workflow with one property set and gives the failure's message. */
    private static String loadFailure(String property, String value) {
        XmlWorkflow workflow = new XmlWorkflow();
        // Setting the property by name lets one helper test flowName, preFlowName, preFlowScript
        // and flowScript alike.
        new BeanWrapperImpl(workflow).setPropertyValue(property, value);
        try {
            workflow.afterPropertiesSet();
        } catch (Exception e) {
            return e.getMessage();
        }
        // Null means the initialisation succeeded.
        return null;
    }
}
