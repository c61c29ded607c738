package com.prirenex.network;

import com.galrerio.util.AppUtils;

import java.util.LinkedList;

public class OutputThread extends Thread {

	final String tag = "outputThread";

	private SocketHandler socketHandler ;

	public boolean quit = false ;

	private final LinkedList<G2Packet> queue = new LinkedList<G2Packet>();

	public OutputThread(SocketHandler socketHandler){
		this.socketHandler = socketHandler ;
		// The thread starts itself here, like InputThread, so callers must not call start() again.
		start();
		AppUtils.logDebug(tag, "------ Started output thread");
	}

	public void queueMessage(G2Packet message){
		synchronized(queue){
			queue.offer(message);
			queue.notify();
		}
	}

	/**
	 * Sends queued packets in order. A failed send is logged and the packet dropped.
	 */
	@Override
	public void run(){
		while(!quit){
			G2Packet message;
			synchronized(queue){
				while(!quit && queue.isEmpty()){
					try{
						queue.wait();
					}catch(InterruptedException e){
					}
				}
				if(quit) return;
				message = queue.poll();
			}
			try{
				socketHandler.sendPacket(message);
			}catch(Exception e){
				AppUtils.logDebug(tag, "Send fail: " + message.service);
			}
		}
	}

	public void stopThread(){
		synchronized(queue){
			quit = true ;
			queue.notify();
		}
	}
}
