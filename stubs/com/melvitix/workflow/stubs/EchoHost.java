package com.melvitix.workflow.stubs;

import com.melvitix.pe.service.comm.Transport;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the core banking host that a Transport reaches, a server that can't be had here:
 * it answers every request with a copy of the map it was given.
 */
public class EchoHost implements Transport {

    public Object submit(Object request) {
        return new HashMap((Map) request);
    }
}
