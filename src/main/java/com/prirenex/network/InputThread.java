/*
 * Reads one packet at a time from the SocketHandler and hands it to the owning G2P. A null packet,
 * from a failed or invalid read, stops the loop.
 */
package com.prirenex.network;

import com.galrerio.util.AppUtils;

public class InputThread extends Thread {
	
    final String tag = "inputThread";
	
	private SocketHandler socketHandler ;
	
	public boolean quit = false ;
	
	private G2P session ;
	
	public InputThread(SocketHandler socketHandler, G2P session){
		this.socketHandler = socketHandler ;
		this.session = session ;
		// The thread starts itself, so constructing it begins reading at once.
		start();
		AppUtils.logDebug(tag, "------ Started input thread");
	}
	
	private void process(G2Packet message){
		if (message == null) {
			quit = true;
			socketHandler.connected = false;
			AppUtils.logDebug(tag, "QUIT vi ko doc duoc packet");
			return;
		}
		this.fireEvent(message);
	}
	
	public void fireEvent(G2Packet message){
		this.session.fireEvent(message);
	}

	@Override
	public void run(){
		// quit is checked only between reads. Exceptions are ignored and the loop continues.
		while(!quit){
			yield();
			try{
				G2Packet message = socketHandler.receivePacket();
				process(message);
				sleep(60);
			}catch(Exception e) {				
			}
		}
	}
	
	public void stopThread(){
		quit = true ;
	}
}
