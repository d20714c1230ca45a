/*
 * Converts instance IDs between XML elements, strings and Integer values. A childless element's
 * text, or a string without "[", is parsed as an Integer. Only Integer IDs turn back into strings;
 * every other case gives null.
 */
package com.drarimex.integrationframework.util;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;

public class InstanceIDFactory {

    private static Log log = LogFactory.getLog(InstanceIDFactory.class);   


public static Object buildInstanceID (Element idInstanceXML) {
  if (idInstanceXML != null) {
     List children = idInstanceXML.getChildren();
     // An element that has child elements is not treated as a plain ID and falls through to null.
     if(children.size() <= 0){
     String text = idInstanceXML.getText();
     return new Integer(text);
     }
  }
  return null;
 }
 
public static Object buildInstanceID (String idInstanceString) {
	  if ("null".equals(idInstanceString)) return null;
	  
	  // Text that is not a valid integer makes the Integer constructor throw
	  // NumberFormatException.
	  if (idInstanceString.indexOf("[") == -1) {
		  return new Integer(idInstanceString);
	  }
	  
	  return null;
	 }

public static String convertToString (Object instanceID) {

	if ( (instanceID != null) && (instanceID instanceof Integer) ) {
		return instanceID.toString();
	}

	return null;
}

}
