/*
 * Process-wide holder, created lazily by getInstance, for one G2P session and the logged-in user's
 * profile; close and connect delegate to that session.
 */
package com.prirenex.network;

import com.prirenex.protocol.ProtoDataObject;

public class G2Context {
	
    public ProtoDataObject.UserProfile me ;

	
	public G2P g2p = new G2P() ;
	
	static G2Context instance ;
	
	public static G2Context getInstance(){
		if(instance == null)
			instance = new G2Context();
		return instance ;
	}
	
	public void close(){
		try{
			g2p.disConnect() ;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean isConnected(){
		return g2p.isConnected();
	}
	
	/**
	 * Returns at once, because G2P.connect opens the socket on its own thread.
	 */
	public void connect(){
		try{
			g2p.connect() ;
		}catch(Exception e){		
		}
	}
	
	
}
