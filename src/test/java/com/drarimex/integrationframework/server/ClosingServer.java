package com.drarimex.integrationframework.server;

import com.drarimex.integrationframework.Processes;

import java.awt.Frame;
import java.awt.event.WindowEvent;

/**
 * Starts the IF server as its main does, and closes its window once the example serves.
 */
public class ClosingServer {

	public static void main(final String[] args) throws Exception {
		new Thread() {
			public void run() {
				DefaultIFServer.main(args);
			}
		}.start();
		Processes.waitFor(Processes.EXAMPLE_WSDL);
		for (Frame frame : Frame.getFrames()) {
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		}
	}
}
