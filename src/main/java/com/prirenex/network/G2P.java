/*
 * Client session that owns the socket handler, the reader and writer threads, and the listener
 * list. connect opens the socket on a new thread, starts the output and input threads, and fires
 * CONNECTION_MAKED. After that, the input thread passes each received packet to fireEvent.
 * Requests leave through sendPackage into the output thread's queue.
 */
package com.prirenex.network;

import com.prirenex.protocol.ProtoRequest;
import com.galrerio.util.AppUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

public class G2P {

	//session with server

	private Queue<G2Packet> lstTempEvent;
	SocketHandler socketHandler = new SocketHandler();

	final String tag = "G2P";
	InputThread inputThread;
	OutputThread outputThread;

	Vector<IPacketListener> listeners;

	@SuppressWarnings("rawtypes")
	public G2P(){
		listeners =  new Vector();
		lstTempEvent = new LinkedList<G2Packet>();
	}

	@SuppressWarnings("unchecked")
	public void addEventListener(IPacketListener listener) {
		synchronized(listeners){
			if(!listeners.contains(listener)) {
				listeners.addElement(listener);
			}
			while(lstTempEvent.size() > 0) {
				listener.dispatch((G2Packet)lstTempEvent.poll());
				AppUtils.logDebug(tag, "--------- Process temp event");
			}
		}
	}

	/**
	 * The call returns immediately. Until the background thread has created outputThread,
	 * sendPackage drops packets.
	 */
	public synchronized void connect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				socketHandler.open() ;
				if (socketHandler.connected) {
					// The output thread comes first, so a listener answering the first packet read
					// (the server's PING) can already send.
					outputThread = new OutputThread(socketHandler);
					inputThread = new InputThread(socketHandler, G2P.this);
					G2P.this.fireEvent(new G2Packet(G2Constants.CONNECTION_MAKED));
					AppUtils.logDebug(tag, "----- Connect ok");
				}
			}
		}).start();
	}
	
	public void disConnect() {
		AppUtils.logDebug(tag, "----------- CALL disconnect of G2P");
		try {
			// The flag is cleared first, so isConnected reports false before the socket closes.
			// Closing the socket also ends a blocked read in the input thread, which then gets a
			// null packet and quits.
			if (socketHandler != null)  socketHandler.connected = false;
			if (socketHandler != null) socketHandler.close();
			if (inputThread != null) inputThread.stopThread();
			if (outputThread != null) outputThread.stopThread();
		}catch(Exception e){			
		}
	}

	@SuppressWarnings("rawtypes")
	public synchronized void fireEvent(final G2Packet event) {
		synchronized(listeners){
			if( listeners.size() == 0){
				lstTempEvent.offer(event);
			}else{
				// Only the most recently added listener receives the packet. With none registered,
				// the packet waits in lstTempEvent.
				listeners.get(listeners.size() - 1).dispatch(event);
				AppUtils.logDebug(tag, "--------- call dispatch -----" + event.service + "--size :" + listeners.size());
			}
		}
	}

	//API

	public void getAllNewest() {
		ProtoRequest.NewestLiveRoomRequest.Builder builder = ProtoRequest.NewestLiveRoomRequest.newBuilder();
		builder.setPage(0);
		ProtoRequest.NewestLiveRoomRequest objRequest = builder.build();
		this.sendPackage(G2Constants.GET_HOTEST_ROOM_LIST, objRequest.toByteArray());
	}

	public boolean isConnected(){
		if (this.socketHandler != null) {
			return this.socketHandler.connected;
		}
		return false;
	}

	@SuppressWarnings("rawtypes")
	public void removeEventListener(IPacketListener listener) {
		synchronized(listeners){
			if(listeners.contains(listener)) {
				listeners.removeElement(listener);
			}
		}
	}


	//send request
	
	public void sendPong() {
		sendPackage(G2Constants.PONG, null);
	}

	public void sendPackage(int service, byte[] body) {
		try {
			G2Packet packet = new G2Packet(service, body);
			// Before connect finishes, or if the socket never opened, outputThread is null and the
			// packet is discarded without error.
			if (outputThread != null) {
				outputThread.queueMessage(packet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
