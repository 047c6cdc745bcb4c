package com.evnonex.framework.service;

import com.evnonex.framework.servlet.Widget;

import java.util.ArrayList;

/**
 * Queues datagrams for one client key; the receiver blocks in getData until setData supplies one.
 */
public abstract class DatagramSession extends Session {
		
	protected boolean busy = false;
	/**
	 * Created lazily by the first setData; until then getData returns null at once.
	 */
	protected ArrayList<byte[]> receiveDatas;
	protected String client = "";
	
	protected Object syncObj = new Object();
	
	public abstract void setUser(Object user);
	public abstract Object getUser();
	
	public DatagramSession(Widget widget) {
		super(widget);
	}
	public DatagramSession(Widget widget, String key) {
		super(widget);
		this.client = key;
	}
	public DatagramSession(Widget widget, String key, byte[] receiveData) {
		super(widget);
		this.client = key;
		this.setData(receiveData);
	}
	
	@Override
	public void update() {
	}
	
	public String getClient() {
		return this.client;
	}
	
	/**
	 * Synchronized like getData, so an add never races with its remove on the same list.
	 */
	public synchronized void setData(byte[] receiveData) {
		
		if (this.receiveDatas == null) this.receiveDatas = new ArrayList<byte[]>();		
		
		this.receiveDatas.add(receiveData);
	}
	
	public synchronized byte[] getData() {
		
		// Null before any data arrives; after that, callers wait in the loop below.
		if (this.receiveDatas == null) return null;
		
		// poll every 10 ms until data arrives or the wait is interrupted
		while (this.receiveDatas.size() == 0) {
			try {
				wait(10);
			} catch (InterruptedException interruptedException) {
				// An interrupt gives no data and is kept for the caller.
				Thread.currentThread().interrupt();
				return null;
			} catch (Exception e) {
				break;
			}
		}
		
		return this.receiveDatas.remove(0);
	}
	
	public boolean isBusy() {
		return this.busy;
	}
	
	protected void setBusy(boolean b) {
		this.busy = b;
	}
	
	/**
	 * Wakes one thread waiting in getData before its 10 ms poll elapses.
	 */
	public synchronized void awaken() {
		this.notify();
	}
}
