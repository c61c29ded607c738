/*
 * Tests of the G2P socket client and of LogDatabase. Recorder keeps the service code of every
 * packet dispatched to it in a synchronized list, since dispatch and the test's reads may run on
 * different threads. The socket tests cover several behaviours. NewService asks initMobileApp,
 * connects, answers the socket's ping and closes on destroy. Packets received before any listener
 * is added go to the first listener, and later ones go only to the newest listener. A frame with a
 * wrong key drops the connection.
 */
package com.galrerio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrerio.AppTest;
import com.galrerio.util.AppUtils;
import com.galrerio.util.LogDatabase;
import com.galrerio.vasgate.NewService;
import com.prirenex.network.G2Constants;
import com.prirenex.network.G2Context;
import com.prirenex.network.G2P;
import com.prirenex.network.G2Packet;
import com.prirenex.network.IPacketListener;

import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class SocketTest extends AppTest {

	static class Recorder implements IPacketListener {
		final List<Integer> services = Collections.synchronizedList(new ArrayList<Integer>());

		@Override
		public void dispatch(G2Packet packet) {
			services.add(packet.service);
		}

		@Override
		public void connectionError(boolean iError) {
		}
	}

	@Test
	public void newServiceAsksTheAddressConnectsAnswersPingAndClosesWhenDestroyed() throws Exception {
		// Pongs counted before the service starts, so only a reply from this connection counts.
		int pongs = socket.pongs();
		ServiceController<NewService> service = Robolectric.buildService(NewService.class).create().startCommand(0, 1);
		waitFor(() -> socket.pongs() > pongs);
		assertTrue(requested("initMobileApp"));
		assertTrue(G2Context.getInstance().isConnected());
		service.destroy();
		assertFalse(G2Context.getInstance().isConnected());
	}

	@Test
	public void packetsAreBufferedThenGoToTheNewestListener() throws Exception {
		// Points the client at the test socket on localhost.
		AppUtils.socketHost = "127.0.0.1";
		AppUtils.socketPort = socket.port();
		G2P g2p = new G2P();
		g2p.connect();
		waitFor(g2p::isConnected);
		// One second lets the server's first packets arrive while no listener is registered.
		Thread.sleep(1000);
		Recorder first = new Recorder(), newest = new Recorder();
		g2p.addEventListener(first);
		// Adding the first listener delivers exactly the two packets held so far.
		assertEquals(2, first.services.size());
		assertTrue(first.services.containsAll(Arrays.asList(G2Constants.CONNECTION_MAKED, G2Constants.PING)));

		g2p.addEventListener(newest);
		int pages = socket.pages().size();
		// getAllNewest requests one page, and the reply goes only to the newest listener.
		g2p.getAllNewest();
		waitFor(() -> newest.services.contains(G2Constants.GET_HOTEST_ROOM_LIST));
		assertEquals(pages + 1, socket.pages().size());
		g2p.removeEventListener(newest);
		// With newest removed, the reply to a SEARCH packet must reach the first listener as
		// UNKNOW_PACKET.
		g2p.sendPackage(G2Constants.SEARCH, new byte[] {1, 2});
		waitFor(() -> first.services.contains(G2Constants.UNKNOW_PACKET));
		assertFalse(first.services.contains(G2Constants.GET_HOTEST_ROOM_LIST));
		assertFalse(newest.services.contains(G2Constants.UNKNOW_PACKET));
		g2p.disConnect();
		assertFalse(g2p.isConnected());
	}

	@Test
	public void aFrameWithAWrongKeyEndsTheConnection() throws Exception {
		// Port 0 lets the system choose a free port.
		try (ServerSocket bad = new ServerSocket(0)) {
			AppUtils.socketHost = "127.0.0.1";
			AppUtils.socketPort = bad.getLocalPort();
			G2P g2p = new G2P();
			Recorder listener = new Recorder();
			g2p.addEventListener(listener);
			g2p.connect();
			try (Socket client = bad.accept()) {
				waitFor(() -> listener.services.contains(G2Constants.CONNECTION_MAKED));
				DataOutputStream out = new DataOutputStream(client.getOutputStream());
				// Two bytes "XX" where the key belongs, followed by the PING code and a zero int.
				out.writeBytes("XX");
				out.writeInt(G2Constants.PING);
				out.writeInt(0);
				out.flush();
				waitFor(() -> !g2p.isConnected());
			}
			// Only the connection notice was dispatched; the bad frame never reached the listener.
			assertEquals(Collections.singletonList(G2Constants.CONNECTION_MAKED), listener.services);
		}
	}

	@Test
	public void theLogDatabaseKeepsOneRowOfDelayAndRemaining() {
		LogDatabase logs = new LogDatabase(RuntimeEnvironment.getApplication());
		// insertLog stores the value that getRemaining reads back.
		logs.insertLog(30);
		assertEquals(30, logs.getRemaining());
		logs.updateRemaining(12);
		assertEquals(12, logs.getRemaining());
		// A second insertLog replaces the row rather than adding one, so the count stays 1 and the
		// remaining value becomes 5.
		logs.insertLog(5);
		assertEquals(1, logs.getLogCount());
		assertEquals(5, logs.getRemaining());
	}
}
