package com.melvitix.pe.transform;

/**
 * Gives a transformer by id, or null when it has none of that id.
 */
public interface TransformerFactoryInterface {

    Object getTransformer(String transformerId);
}
