package com.melvitix.pe.util.config;

/**
 * An element built by a parser that takes the elements nested in it as children.
 */
public abstract class AbstractElement {

    public abstract void addChild(Object child);
}
