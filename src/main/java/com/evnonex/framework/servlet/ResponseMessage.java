package com.evnonex.framework.servlet;

/**
 * 응답 메세지
 */
public interface ResponseMessage {

}
