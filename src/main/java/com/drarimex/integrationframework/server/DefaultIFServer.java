package com.drarimex.integrationframework.server;

import com.drarimex.integrationframework.esb.adapter.ESBAdapter;
import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.proxy.IFProxy;

/**
 * The IF server program: a proxy over the Mule adapter, managed through the default window.
 * Usage: DefaultIFServer ifserver_config_file.xml esbserver_config_file.xml
 */
public class DefaultIFServer extends IFServer {

	protected void setupProxy(ESBAdapter esbAdapter) throws IFException {
		ifproxy = new IFProxy(esbAdapter, ESBAdapter.ExecutionMode.BOTH);
	}

	public static void main(String[] args) {
		DefaultIFServer server = new DefaultIFServer();
		server.start(args, new DefaultServerUserInterface("IF Server", server));
	}
}
