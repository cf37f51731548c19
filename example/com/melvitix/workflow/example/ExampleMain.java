package com.melvitix.workflow.example;

import com.melvitix.pe.core.DefaultContext;
import com.melvitix.pe.core.User;
import com.melvitix.workflow.xmlscript.XmlWorkflow;

import java.util.TreeMap;

import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Does the platform's part: loads a Spring file, makes a context with the name=value pairs in its
 * data map and the bean "user", if the file has one, as its user, then runs prepare and submit on
 * an XmlWorkflow bean, printing the data map after each.
 * <p>Arguments: the Spring file, the XmlWorkflow bean's id, then name=value pairs.</p>
 */
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        FileSystemXmlApplicationContext spring = new FileSystemXmlApplicationContext(args[0]);
        XmlWorkflow workflow = (XmlWorkflow) spring.getBean(args[1]);
        DefaultContext context = new DefaultContext();
        for (int i = 2; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            context.setData(args[i].substring(0, equals), args[i].substring(equals + 1));
        }
        if (spring.containsBean("user")) {
            context.setUser((User) spring.getBean("user"));
        }
        workflow.prepare(context);
        System.out.println("after prepare: " + new TreeMap(context.getDataMap()));
        workflow.submit(context);
        System.out.println("after submit:  " + new TreeMap(context.getDataMap()));
        spring.close();
    }
}
