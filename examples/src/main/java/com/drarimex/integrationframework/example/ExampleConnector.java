package com.drarimex.integrationframework.example;

import com.drarimex.integrationframework.connector.IFConnector;
import com.drarimex.integrationframework.esb.adapter.ESBAdapter;
import com.drarimex.integrationframework.exception.IFException;

/**
 * The example application: its Mule instance serves ExampleService and ExampleManagerService, and
 * its messages go through the IF server.
 * Usage: ExampleConnector example_config_file.xml esb_config_file.xml
 */
public class ExampleConnector extends IFConnector {

	public ExampleConnector(String configFileName, String configESBFileName, ESBAdapter.ExecutionMode mode) throws IFException {
		super(configFileName, configESBFileName, mode);
	}

	public static void main(String[] args) throws Exception {
		new ExampleConnector(args[0], args[1], ESBAdapter.ExecutionMode.BOTH);
		System.out.println("Example application serving");
		Thread.currentThread().join();
	}
}
