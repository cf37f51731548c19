package com.melvitix.pe.core;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.Map;

/**
 * The state one transaction carries through a flow: its data map, the current variable, the
 * transaction config and id, and who runs it.
 */
public interface Context {

    Map getDataMap();

    void setDataMap(Map dataMap);

    Object getData(String name);

    void setData(String name, Object value);

    Object getVariable();

    void setVariable(Object variable);

    TransactionConfig getTransactionConfig();

    String getTransactionId();

    void setTransactionId(String transactionId);

    Timestamp getTimestamp();

    User getUser();

    Locale getLocale();

    void setState(int state);
}
