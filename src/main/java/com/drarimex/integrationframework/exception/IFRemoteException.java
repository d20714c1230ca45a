package com.drarimex.integrationframework.exception;

public class IFRemoteException extends IFException {

	private static final long serialVersionUID = 3955838293665538530L;

	Throwable remoteException = null;
	
	public IFRemoteException(Throwable t) {
		super(t);
		// The cause passed to super is kept as is; only the stored remote exception is unwrapped.
		if (t instanceof IFRemoteException)
			t = ((IFRemoteException)t).getRemoteException();
		// Because every instance stores an already unwrapped value, one level of unwrapping always
		// reaches a non-IFRemoteException or null.
		remoteException = t;
	}

	public IFRemoteException(String exceptionText, Throwable t) {
		super(exceptionText);
		if (t instanceof IFRemoteException)
			t = ((IFRemoteException)t).getRemoteException();
		remoteException = t;
	}
	
	/**
	 * For Axis, which rebuilds the exception of a fault's detail as a bean (IFRemoteException is in
	 * the Mule configs' beanTypes): a new instance, then setMessage and setRemoteException.
	 */
	public IFRemoteException() {
		super();
	}

	public Throwable getRemoteException() {
		return remoteException;
	}

	public void setRemoteException(Throwable remoteException) {
		this.remoteException = remoteException;
	}

}
