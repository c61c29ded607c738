package com.galrerio.vasgate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galrerio.listener.ResultListener;
import com.galrerio.network.ApiCaller;
import com.prirenex.network.G2Constants;
import com.prirenex.network.G2Context;
import com.prirenex.network.G2Packet;
import com.prirenex.network.IPacketListener;

/**
 * Starts the socket client: on start it asks for the server's address (request 67, which stores
 * the host and port SocketHandler reads), then connects with itself as the packet listener and
 * answers the server's PING with PONG. The connection is closed when the service is destroyed.
 */
public class NewService extends Service implements ResultListener, IPacketListener {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new ApiCaller(this).loadList(67);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onResult(int type, Object data) {
        if (type != 67 || G2Context.getInstance().isConnected())
            return;
        G2Context.getInstance().g2p.addEventListener(this);
        G2Context.getInstance().connect();
    }

    @Override
    public void dispatch(G2Packet packet) {
        if (packet.service == G2Constants.PING)
            G2Context.getInstance().g2p.sendPong();
    }

    @Override
    public void connectionError(boolean iError) {
    }

    @Override
    public void onDestroy() {
        G2Context.getInstance().g2p.removeEventListener(this);
        G2Context.getInstance().close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
