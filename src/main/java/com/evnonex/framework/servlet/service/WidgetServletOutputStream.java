package com.evnonex.framework.servlet.service;

/**
 * 
 * 결과 처리 스트림 클래스
 *
 */
public class WidgetServletOutputStream {

    /**
     * 결과 처리
     */
    public StringBuffer myBuffer = new StringBuffer();

}
