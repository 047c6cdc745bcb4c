/*
 * Empty marker interface with no methods, so implementing it adds no behaviour.
 */
package com.evnonex.framework.servlet;

public interface Response {
}
