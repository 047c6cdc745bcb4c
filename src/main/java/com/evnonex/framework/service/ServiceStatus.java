package com.evnonex.framework.service;

// 서비스의 상태 값을 지정하는 변수들.
// 모든 서비스의 등록된 객체와 서비스들의 시그널을 받는 경우 해당 정보들은 이 클래스에
// 등록되게 된다.
public class ServiceStatus
{
    public String name;
    public String portName;
    public String lastSignalTime;
}
