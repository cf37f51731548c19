package com.melvitix.pe.template;

import com.melvitix.pe.action.Executable;
import com.melvitix.pe.chain.Chain;

import java.util.Map;

/**
 * Runs a transaction, with the actions it names and the chain it may run through.
 */
public interface Template extends Executable {

    Map getActions();

    Chain getChain();
}
