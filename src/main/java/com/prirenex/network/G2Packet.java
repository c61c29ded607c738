/*
 * One protocol message: a G2Constants service code plus a body, which is null when the
 * one-argument constructor is used.
 */
package com.prirenex.network;

import com.galrerio.util.AppUtils;

public class G2Packet {

	public int    service;

	public byte[] body;

	
	public G2Packet(int service){
		this.service = service;
		this.body = null;
	}
	
	public G2Packet(int service, byte[] body) {
		this.service = service;
		this.body    = body;
	}
	
	protected void printByteArray(byte[] body){
		for(int i = 0; i < body.length; i ++){
			AppUtils.logDebug("", body[i] + " ");
		}
	}

}
