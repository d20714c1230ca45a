/*
 * Normalises loosely typed payload values into arrays. Each method accepts an ArrayList, a single
 * element or an existing array. It returns null for null input and an array in every other case.
 * Values that match none of these shapes are cast directly, so a wrong type ends in
 * ClassCastException.
 */
package com.drarimex.integrationframework.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

public class PayLoadConversion {

	public static String[] convertToStringArray(Object values) {
		if (values == null ) return null;
		if (values instanceof ArrayList<?>) {
			ArrayList<?> list=(ArrayList<?>) values;
			String[] result= new String[list.size()];
			int i=0;
			for (Iterator it=list.iterator(); it.hasNext(); ) {
				// Each list element is cast to String, so a list holding any other type throws
				// ClassCastException.
				result[i++]=(String) it.next();
			}
			return result;
		}
		if (values instanceof String) {
			String[] result= new String[1];
			result[0]=(String) values;
			return result;
		}
		
		// Any value that is not a list or a single String must already be a String[].
		return  (String[]) values;
	}
	
	
	public static long[] convertToLongArray(Object values) {
		if (values == null ) return null;
		if (values instanceof ArrayList<?>) {
			ArrayList<?> list=(ArrayList<?>) values;
			long[] result= new long[list.size()];
			int i=0;
			for (Iterator it=list.iterator(); it.hasNext(); ) {
				result[i++]=(Long) it.next();
			}
			return result;
		}
		// Boxed Long[] arrays are unboxed element by element into a new primitive array.
		if (values instanceof Long[]) {
			Long[] list= (Long[]) values;
			long[] result= new long[list.length];
			for (int i=0; i< list.length;i++)
				result[i]=list[i];
			return result;
		}
		if (values instanceof java.lang.Long) {
			long[] result= new long[1];
			result[0]=(Long) values;
			return result;
		}
		return  (long[]) values;
	}
	
	
	public static Object[] convertToSpecificObjectArray(Object values, Class elementClass) {
		if (values == null ) return null;
		
		if (values instanceof ArrayList<?>) {
			ArrayList<?> list=(ArrayList<?>) values;
			// Array.newInstance creates an array whose runtime type is elementClass[], so callers
			// can cast the result to that type. For example, String.class yields a real String[].
			Object[] result= (Object[]) Array.newInstance(elementClass,list.size());
			int i=0;
			for (Iterator it=list.iterator(); it.hasNext(); ) {
				result[i++]=it.next();
			}
			return result;
		}
		// Only an exact class match is wrapped as a single element; an instance of a subclass goes
		// on to the final cast instead.
		if (values.getClass().equals(elementClass)) {
			Object[] result= new Object[1];
			result[0]=values;
			return result;
		}
		return  (Object[]) values;
	}

	public static Object[] convertToGeneralObjectArray(Object values) {
		if (values == null ) return null;
		
		if (values instanceof ArrayList<?>) {
			ArrayList<?> list=(ArrayList<?>) values;
			return list.toArray();
		}
		// Object arrays are returned as the same array. A primitive array such as int[] is not an
		// Object[], so it is wrapped whole as one element.
		if (values instanceof Object[]) return (Object[]) values;
		Object[] result= new Object[1];
		result[0]=values;
		return result;
	}
}
