/*
 * Builds the ESB adapter for a requested adapter type, and only the Mule adapter is available.
 */
package com.drarimex.integrationframework.esb;

import com.drarimex.integrationframework.esb.adapter.ESBAdapter;
import com.drarimex.integrationframework.esb.adapter.mule.MuleAdapter;
import com.drarimex.integrationframework.exception.IFException;

public class ESBFactory {

	public static final ESBAdapterType MULEADAPTER = new ESBAdapterType(1, "MULE_ADAPTER"); 
    
    public static ESBAdapter buildESBAdapter(ESBAdapterType type, String configFile, ESBAdapter.ExecutionMode mode) throws IFException {
        ESBAdapter esbAdapter = null;
        // The choice is made on the type's numeric id, not on the object, so any ESBAdapterType
        // with id 1 gives a MuleAdapter, and any other id throws with the type's name.
        switch (type.getId()){
        case 1:
	    		esbAdapter = new MuleAdapter(configFile, mode);
	    		break;
	    	default:
	    		throw new IFException("ESBAdapter type not supported: "+type.getName());
        }
        return esbAdapter;
	}
}
