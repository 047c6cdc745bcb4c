package com.evnonex.framework.service;

import com.evnonex.framework.servlet.ServletResponse;

/**
 * Response as seen by TCP servlets; it has the members of the servlet response.
 */
public interface TCPResponse extends ServletResponse {
}
