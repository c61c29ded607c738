// Launcher of the stand-in servers (MusicApiServer: music API, media files and push-token server;
// SocketStandIn: the com.prirenex.network socket server), by hand or from a test, and the JVM
// proxy setting that sends the app's HTTP requests, whatever host or IP they name, to them.
//   java -cp target/test-classes standin.Servers [httpPort [socketPort]]   (run in the project root)
package standin;

public final class Servers {

    private Servers() {
    }

    /** Sends every HttpURLConnection request of this JVM to the stand-in on that port. */
    public static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    public static void main(String[] args) throws Exception {
        SocketStandIn socket = SocketStandIn.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        MusicApiServer api = MusicApiServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0, socket);
        System.out.println("Music API, media and push-token stand-in: http://127.0.0.1:" + api.port());
        System.out.println("Socket stand-in (answered by request 67): 127.0.0.1:" + socket.port());
        System.out.println("Use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + api.port()
                + " -Dhttp.nonProxyHosts=    e.g. curl -x http://127.0.0.1:" + api.port()
                + " -X POST http://music-api.example/api/media/getHotSongs");
        System.out.println("OTPs are printed here. Ctrl-C stops.");
        Thread.currentThread().join();
    }
}
