package com.prirenex.network;

/**
 * Callback that G2P.fireEvent invokes with each packet.
 */
public interface IPacketListener {
	public void dispatch(G2Packet packet) ;
	
    public void connectionError(boolean iError) ;
}
