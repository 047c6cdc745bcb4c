/*
 * Base for message objects that encode to and decode from a MessagePipe; the static decode picks
 * an instance by type number from the shared messageObjects array and delegates to it.
 */
package com.evnonex.framework.message;

/**
 * <li>이름: MessageAbstractObject
 * <li>설명: Object들의 부모 클래스
 */
public abstract class MessageAbstractObject {
	protected static MessageAbstractObject[] messageObjects = null;

	public abstract int getObjectType();
	public abstract int getObjectCount();
	public abstract MessageAbstractObject decode(MessagePipe pipe) throws Exception;
	public abstract void encode(MessagePipe pipe) throws Exception;

	public static MessageAbstractObject decode(int objType, MessagePipe pipe) throws Exception {
		return messageObjects[objType].decode(pipe);
	}	
}
