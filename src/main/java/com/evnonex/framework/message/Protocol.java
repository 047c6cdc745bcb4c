/*
 * Contract for reading one NetMessage from an InputStream, given an int cliver value.
 */
package com.evnonex.framework.message;

import java.io.InputStream;

public interface Protocol {
  public NetMessage readMessage(InputStream in, int cliver) throws Exception; 
  
}
