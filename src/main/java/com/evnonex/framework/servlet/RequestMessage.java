package com.evnonex.framework.servlet;

/**
 * 요청 메세지
  */
public interface RequestMessage {

}
