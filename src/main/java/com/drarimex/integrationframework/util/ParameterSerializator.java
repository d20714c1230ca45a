/*
 * Moves a sequence of Java-serialized objects to and from a byte array. The byte-array constructor
 * reads objects one by one into parallel lists, so index i of the classes matches index i of the
 * instances. The Object[] constructor writes each element into an in-memory stream that
 * instancesByteArray returns. Instances are built for one direction only, so each getter matches
 * one constructor.
 */
package com.drarimex.integrationframework.util;

import com.drarimex.integrationframework.exception.IFParameterSerializatorException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParameterSerializator {

	ArrayList<Class> objectClasses= new ArrayList<Class>();
	ArrayList<Object> objectInstances= new ArrayList<Object>();
	/**
	 * Only the Object[] constructor assigns this, so instancesByteArray applies only to instances
	 * built that way.
	 */
	ByteArrayOutputStream byteArrayOutputStream = null;
	
	private static Log log = LogFactory.getLog(ParameterSerializator.class);
	
	/**
	 * toArray gives Object[], so elements are copied one at a time into a typed Class[] for
	 * callers that need that type.
	 */
	public Class[] getObjectClasses() {
		Object[] list=objectClasses.toArray();
		Class[] tmp= new Class[list.length];
		for (int i=0;i<list.length;i++) {
			tmp[i]=(Class) list[i];
		}
		return tmp;
	}

	public Object[] getObjectInstances() {
		return objectInstances.toArray();
	}

	
	public ParameterSerializator(byte[] serializedparameter) throws IFParameterSerializatorException {
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(serializedparameter)) ;
			// The loop has no exit condition. Reading stops when readObject reaches the end of the
			// bytes and throws EOFException, which the catch treats as normal completion.
			for(;;) {
				Object obj=objectInputStream.readObject();
				objectClasses.add(obj.getClass());
				objectInstances.add(obj);
			}
		} catch (EOFException e) {
			return;
		} catch (IOException e) {
			throw new IFParameterSerializatorException(e);
		} catch (ClassNotFoundException e) {
			throw new IFParameterSerializatorException(e);
		}
	}

	public ParameterSerializator( Object[] parameters) throws IFParameterSerializatorException {
	    
	    try{
        byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream= new ObjectOutputStream(byteArrayOutputStream);
		
        
		// Parameters are written in array order, and the byte-array constructor reads them back in
		// that same order.
		for (int i=0; i< parameters.length;i++) {
			objectOutputStream.writeObject(parameters[i]);
		}
	    } catch (IOException e) {
	        log.error("Error building a ParameterSerializator", e);
	        throw new IFParameterSerializatorException(e);
	    }
	}
	
	public byte[] instancesByteArray() {
		return byteArrayOutputStream.toByteArray();
	}
	
}
