/*
 * Owns the TCP socket and converts between G2Packet objects and the byte stream. Each frame is two
 * magic bytes, a big-endian int service, a big-endian int length, then that many body bytes.
 * receivePacket returns null on any failure, and sendPacket writes one frame while holding a lock
 * on the output stream. open sets the shared connected flag; close, a failed open or a read
 * exception clear it.
 */
package com.prirenex.network;

import android.util.Log;

import com.galrerio.util.AppUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class SocketHandler {
	
	public boolean connected= false;
	final String tag = "socketHandler";
	private Socket socket;
	private DataInputStream  ips;
	private DataOutputStream ops;
	
	public SocketHandler(){
		
	}
	
	/**
	 * read may return fewer bytes than asked, hence the loop. At end of stream it returns minus
	 * one more than the bytes read so far: nothing read gives -1, and one magic byte read gives
	 * -2.
	 */
	private int    readBuffer (byte[] buffer) throws IOException {
	   int br = 0;
	   while(br < buffer.length){
	      int result = ips.read(buffer, br, buffer.length - br);
	      if(result < 0) return (br+1) * -1;
	      br += result;
	   }
	   return br;
	}
	
	private int    readInt    (                ) throws IOException { 
		return ips.readInt(); 
		}
	
	public void close() {
		try {
			if (socket != null) socket.close();
			if (ips != null) ips.close();
			if (ops != null) ops.close();
		} catch(Exception e) {}
		
		ips = null;
		ops = null;
		socket = null;
		connected = false;
	}
	
	public void open() {
		try {
			// The port is taken from AppUtils.socketPort and the host from
			// AppUtils.socketHost.
			int port = AppUtils.socketPort ;
			
			AppUtils.logDebug(tag,"-socket://" + AppUtils.socketHost + ":" + port);
			// The Socket constructor blocks until the connection succeeds or fails, which is why
			// G2P.connect runs open on its own thread.
			socket = new Socket(AppUtils.socketHost, port);
			ips = new DataInputStream(socket.getInputStream());
			ops = new DataOutputStream(socket.getOutputStream());
			connected = true;
			AppUtils.logDebug(tag,"-------- Connected");
		} catch (Exception e) {
			AppUtils.logDebug(tag,"Connect fail !!! \n");
			e.printStackTrace();
			AppUtils.logDebug(tag,"--------------------------------");
			connected = false;
		}
	}
	
	protected G2Packet receivePacket(){
		try{
		byte[] magicb = new byte[2];

		if(readBuffer(magicb)<=0){
			AppUtils.logDebug(tag,"-------- Read null magic");
			return null;
		}
		
		int service = readInt();
		int size    = readInt();
		
		String magic = new String(magicb);
		
		AppUtils.logDebug(tag,"================== RECEIVED PACKAGE:"+service+" =================");
		AppUtils.logDebug(tag, "[magic = " + magic + "; service = " + service + "; size = " + size+"]");
		
		if(!magic.equals(G2Constants.PROTOCOL_KEY)) {
			AppUtils.logDebug(tag,"=============================");
			AppUtils.logDebug(tag,"-------- Magic fail:"+magic);
			return null;
		}
		
		
		//return null if size > MAX
		if(size > 100000) return null ;
		
		byte[] body = new byte[size];
		// A length of 0 reads nothing and yields an empty array, not null.
		if(readBuffer(body)<0) {
			AppUtils.logDebug(tag,"-------- Read null body");
			return null;
		}
		
		G2Packet message = new G2Packet(service, body);
		Log.e(tag, message.body.length + "");
		
		return message ;
		
		} catch(Exception e) {
			e.printStackTrace();
			connected = false;
			return null;
		}
	}
	
	protected void sendPacket(G2Packet message) throws IOException{
		synchronized(ops) {
			// The magic is the first two bytes of AppUtils.tagBytes.
			ops.write(AppUtils.tagBytes,0,2);
			
			int service=message.service;
			// The bytes are big-endian, the order readInt expects: 259 becomes 0, 0, 1, 3.
			byte[] bServ={
				(byte)((service>>24)&0xFF),
				(byte)((service>>16)&0xFF),
				(byte)((service>> 8)&0xFF),
				(byte)((service    )&0xFF),
			};
			ops.write(bServ,0,4);
			
			if(message.body != null){
				int length = message.body.length;
				
				byte[] lenbytes={
					(byte)((length>>24)&0xFF),
					(byte)((length>>16)&0xFF),
					(byte)((length>> 8)&0xFF),
					(byte)((length    )&0xFF),
				};
				ops.write(lenbytes, 0, 4);
				ops.write(message.body);
			} else {
				// A null body is sent as length 0 with no body bytes.
				ops.writeInt(0);
			}
			ops.flush() ;
			
			AppUtils.logDebug(tag,"================== SENT PACKAGE:"+message.service+" =================");
		}
	}
}
