package com.drarimex.integrationframework.esb.adapter;

import com.drarimex.integrationframework.esb.IESB;

/**
 * Base class for the adapters that wrap an ESB.
 */
public abstract class ESBAdapter implements IESB {
	
    // Tipos de ejecucion
    public static enum ExecutionMode { CLIENT, SERVER, BOTH };	
	
}
