/*
 * Base for templates configured as Spring beans. Setters fill in the action map, chain,
 * transaction template, SQL map and a service map, which subclasses read. It leaves execute,
 * inherited from Executable through Template, for subclasses to implement. Extending
 * ApplicationObjectSupport gives subclasses access to the Spring application context.
 */
package com.melvitix.pe.template;

import com.melvitix.pe.chain.Chain;
import com.melvitix.pe.service.Service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.support.ApplicationObjectSupport;
import org.springframework.orm.ibatis.SqlMapClientOperations;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A template defined as a Spring bean, holding what its steps use: actions, chain, transaction
 * template, SQL map and services by id.
 */
public abstract class AbstractApplicationObjectTemplate extends ApplicationObjectSupport
        implements Template {

    private Map actions;
    private Chain chain;
    private TransactionTemplate transactionTemplate;
    private SqlMapClientOperations sqlMap;
    /**
     * Starts empty, so getService gives null for every id until setServices runs. setServices
     * replaces the map instead of merging into it.
     */
    private Map services = new HashMap();

    public Map getActions() {
        return actions;
    }

    public void setActions(Map actions) {
        this.actions = actions;
    }

    public Chain getChain() {
        return chain;
    }

    public void setChain(Chain chain) {
        this.chain = chain;
    }

    public TransactionTemplate getTransactionTemplate() {
        return transactionTemplate;
    }

    public void setTransactionTemplate(TransactionTemplate transactionTemplate) {
        this.transactionTemplate = transactionTemplate;
    }

    public SqlMapClientOperations getSqlMap() {
        return sqlMap;
    }

    public void setSqlMap(SqlMapClientOperations sqlMap) {
        this.sqlMap = sqlMap;
    }

    public void setServices(Map services) {
        this.services = services;
    }

    /**
     * Gives null for an id that names no service.
     */
    public Service getService(String serviceId) {
        // The cast throws ClassCastException if the map holds a value under this id that is not a
        // Service.
        return (Service) services.get(serviceId);
    }
}
