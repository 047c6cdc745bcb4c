/*
 * Keeps a pool of worker objects of one dynamically loaded class, each running on its own daemon
 * thread and paused while idle. allocThread must run first: it loads the class that addThread
 * later instantiates, creates the initial workers and sets the core size. getThread hands out the
 * first paused worker or grows the pool through addThread, up to the maximum. returnThread pauses
 * core workers again but stops the extra ones. Workers are named "Thread Session N" from a running
 * counter, and that number decides whether a returned worker counts as core.
 */
package com.evnonex.framework.service;

import java.util.ArrayList;

public class ThreadPool
{
	/**
	 * Workers in creation order; nothing is removed, so index i holds "Thread Session i".
	 */
	private ArrayList				m_ThreadList = new ArrayList();
	private Class		 			m_classHandler = null;
	private int						m_nThreadCnt = 0;
	private int						m_size = 0;
	/**
	 * Zero or less means addThread has no upper limit.
	 */
	private int						m_maxsize = 0;
	
	public ThreadPool(){}
	
	public ThreadPool(int size, int maxsize){
		m_size = size;
		m_maxsize = maxsize;
	}
	
	public void setSize(int size){
		m_size = size;
	}
	
	public void setMaxSize(int maxsize){
		m_maxsize = maxsize;
		if( m_size > m_maxsize )
			m_size = m_maxsize;
		// Workers past the new maximum are stopped only if they are paused at that moment; busy
		// ones keep running.
		if( m_nThreadCnt > m_maxsize )
			for( int i=m_maxsize ; i<m_ThreadList.size() ; i++ ){
				if( ((IEntity)m_ThreadList.get(i)).isPause() ){
					((IEntity)m_ThreadList.get(i)).stop();
				}
		}
	}
	
	public void allocThread(String classname,int cnt) 
	{
		try{
			m_classHandler = Class.forName(classname);
			IEntity servClass = (IEntity)m_classHandler.newInstance();
			if (servClass != null) {
				if(!(servClass instanceof IEntity))
					throw new UnSupportedClassException(classname);
			}
		}catch( ClassNotFoundException e ){
			e.printStackTrace();
			return;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnSupportedClassException e) {
			e.printStackTrace();
		}
		for( int i=0 ; i<cnt ; i++ ){
			IEntity	s = null;
			try {
				s = (IEntity)m_classHandler.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (s == null) return;
			s.setName("Thread Session "+m_nThreadCnt);
			Thread t = new Thread((Runnable)s,"Thread Session "+m_nThreadCnt);
			t.setDaemon(true);
			s.pause();
			t.start();
			m_ThreadList.add(s);
			
			m_nThreadCnt++;
		}
		// The core size becomes the allocated count and replaces any size given earlier.
		m_size = cnt;
	}
	
	public IEntity getThread() {
		for (int i=0;i<m_ThreadList.size();i++) {
			if (((IEntity)m_ThreadList.get(i)).isPause()) {
				return (IEntity)m_ThreadList.get(i);
			}
		}
		
		return addThread();
	}
	
	public void returnThread(IEntity servClass) {
		if (servClass == null) return;
		// Offset 15 is the length of "Thread Session ", so "Thread Session 7" yields 7; workers
		// numbered from 0 up, at or above the core size, are stopped, not parked.
		if( Integer.parseInt( servClass.getName().substring(15) ) >= m_size ){
			servClass.stop();
		} else {
			servClass.pause();
		}
	}
	
	public IEntity addThread() {
		// With maxsize 4 and four workers already created, no fifth worker is made and null is
		// returned.
		if( m_maxsize>0 && m_maxsize<=m_nThreadCnt ) return null;
		IEntity	servClass = null;
		try {
			servClass = (IEntity)m_classHandler.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (servClass == null) return null;
		servClass.setName("Thread Session "+m_nThreadCnt);
		Thread t = new Thread((Runnable)servClass,"Thread Session "+m_nThreadCnt);
		t.setDaemon(true);
		servClass.pause();
		t.start();
		m_ThreadList.add(servClass);
		
		m_nThreadCnt++;
		return servClass;
	}
	
}
