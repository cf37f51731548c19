package com.melvitix.pe.core;

import com.melvitix.pe.template.Template;

import java.util.Map;

/**
 * A transaction's configuration: the actions it names and the template that runs it.
 */
public class TransactionConfig {

    private Map actions;
    private Template template;

    public Map getActions() {
        return actions;
    }

    public void setActions(Map actions) {
        this.actions = actions;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }
}
