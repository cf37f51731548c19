/*
 * Keeps one transaction's state in plain fields behind Context's accessors, and getData and
 * setData read and write the current data map directly. The timestamp and locale are fixed when
 * the object is built. The config, id, user and variable stay null, and the state stays zero,
 * until something sets them.
 */
package com.melvitix.pe.core;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The plain context: a data map and the transaction's state, stamped with the time it was made.
 */
public class DefaultContext implements Context, TransactionConfigAware {

    /**
     * Starts as an empty HashMap. setDataMap replaces it, so later getData and setData calls work
     * on the new map. A null map makes both of them throw NullPointerException.
     */
    private Map dataMap = new HashMap();
    private Object variable;
    private TransactionConfig transactionConfig;
    private String transactionId;
    /**
     * Read from the system clock in the constructor, so it records when the context was made, not
     * when any step ran.
     */
    private final Timestamp timestamp = new Timestamp(System.currentTimeMillis());
    private User user;
    /**
     * The JVM default locale at construction time, and no setter changes it.
     */
    private final Locale locale = Locale.getDefault();
    private int state;

    public Map getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map dataMap) {
        this.dataMap = dataMap;
    }

    public Object getData(String name) {
        return dataMap.get(name);
    }

    public void setData(String name, Object value) {
        dataMap.put(name, value);
    }

    public Object getVariable() {
        return variable;
    }

    public void setVariable(Object variable) {
        this.variable = variable;
    }

    public TransactionConfig getTransactionConfig() {
        return transactionConfig;
    }

    public void setTransactionConfig(TransactionConfig transactionConfig) {
        this.transactionConfig = transactionConfig;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * getState is not part of Context, so code holding only a Context can set the state but cannot
     * read it back.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
