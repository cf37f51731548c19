/*
 * Builds XmlWorkflow objects from flow-script strings, configures each through the shared Spring
 * context under the "workflow" bean definition, and runs them against this test instance's
 * DefaultContext. Subclasses call run or failure with a script, then read results through data or
 * assertData. The nested classes give the platform interfaces fixed, easily checked behaviour for
 * scripts to use.
 */
package com.melvitix.workflow.xmlscript;

import com.melvitix.ibs.action.TrsCodeResolver;
import com.melvitix.pe.action.Executable;
import com.melvitix.pe.action.Preparable;
import com.melvitix.pe.action.Submitable;
import com.melvitix.pe.chain.Chain;
import com.melvitix.pe.core.Context;
import com.melvitix.pe.core.DefaultContext;
import com.melvitix.pe.core.PeException;
import com.melvitix.pe.service.comm.Transport;
import com.melvitix.pe.service.id.IdFactory;
import com.melvitix.pe.transform.Formatter;
import com.melvitix.pe.transform.TransformerFactoryInterface;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The Spring context of workflow-test.xml, flows made from its abstract "workflow" bean, and the
 * small beans that the application would hand in.
 */
public abstract class FlowTestSupport {

    /**
     * Loaded once when the class is initialised, so every test shares its singleton beans and any
     * state they hold.
     */
    protected static final ApplicationContext SPRING = new ClassPathXmlApplicationContext("workflow-test.xml");

    /**
     * JUnit creates a new instance per test method, so each test starts empty, but consecutive run
     * calls in one test see each other's data.
     */
    protected final DefaultContext context = new DefaultContext();

    /** A workflow bean configured as the "workflow" definition, with this flow script. */
    protected static XmlWorkflow workflow(String flow) {
        XmlWorkflow workflow = new XmlWorkflow();
        workflow.setFlowScript(flow);
        // configureBean applies the "workflow" definition's properties and callbacks to this
        // existing object rather than creating one, so the script set above is already in place.
        return (XmlWorkflow) SPRING.getAutowireCapableBeanFactory().configureBean(workflow, "workflow");
    }

    protected DefaultContext run(String flow) throws PeException {
        workflow(flow).execute(context);
        // The same context object comes back, letting callers chain run(...).getData(...).
        return context;
    }

    /** Runs the flow, which must fail, and gives the failure. */
    protected Exception failure(String flow) {
        try {
            run(flow);
        } catch (Exception e) {
            return e;
        }
        throw new AssertionError("no failure: " + flow);
    }

    protected Object data(String name) {
        return context.getData(name);
    }

    /**
     * A mutable HashMap, so callers can add further keys.
     */
    protected static Map map(String name, Object value) {
        Map map = new HashMap();
        map.put(name, value);
        return map;
    }

    /**
     * The array alternates name and expected value, and each name doubles as the assertion
     * message; an odd length fails with ArrayIndexOutOfBoundsException.
     */
    protected static void assertData(Context context, Object[] namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Assert.assertEquals((String) namesAndValues[i], namesAndValues[i + 1], context.getData((String) namesAndValues[i]));
        }
    }

    /** Records which of its steps ran, and in which workflow. */
    public static class Recorder implements Executable, Submitable, Preparable, Chain {
        public void execute(Context context) {
            record(context, "execute");
        }

        public void submit(Context context) {
            record(context, "submit");
        }

        public void prepare(Context context) {
            record(context, "prepare");
        }

        public void execute(Context context, Object parameter) {
            // The parameter is ignored; recording the transaction id shows which context the
            // chained call received.
            record(context, "chain " + context.getTransactionId());
        }

        private void record(Context context, String step) {
            context.setData("ran", step);
            // Stores what currentXmlWorkFlow holds when the step runs, so a test can see which
            // workflow invoked it.
            context.setData("workflow", XmlWorkflow.currentXmlWorkFlow.get());
        }
    }

    public static class Formats implements Formatter, TransformerFactoryInterface {
        public Object format(Object data, Map parameters) {
            return "name=" + ((Map) data).get("name");
        }

        public Object getTransformer(String transformerId) {
            // Only "plain" yields a transformer; any other id yields null.
            return "plain".equals(transformerId) ? this : null;
        }
    }

    public static class CodeResolver implements TrsCodeResolver {
        public String resolve(Context context) {
            // Null when "trsCode" is unset.
            return (String) context.getData("trsCode");
        }
    }

    public static class Counter implements IdFactory {
        private int count;

        /**
         * Synchronized so concurrent calls get distinct ids; the pre-increment makes the first id
         * "J1", then "J2".
         */
        public synchronized Object generate() {
            return "J" + ++count;
        }
    }

    /** The host: answers with a copy of the request. */
    public static class Echo implements Transport {
        public Object submit(Object request) {
            // The reply is a new map with the request's entries, so it is never the request object
            // itself.
            return new HashMap((Map) request);
        }
    }
}
