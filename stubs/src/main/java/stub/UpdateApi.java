/*
 * Stand-in for the public update API, which is not reached from here: an HTTP server on loopback
 * that answers GET /legacy/update.php?resource=ID with that resource's latest version, read from
 * its data file (a properties file of id=version) on each request; an unknown id gets 404.
 */
package stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;

public final class UpdateApi {

	/** Starts the server on a free loopback port; returns the address that a resource id completes. */
	public static String start(URL versions) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/legacy/update.php", exchange -> {
			Properties latest = new Properties();
			try (InputStream in = versions.openStream()) {
				latest.load(in);
			}
			String version = latest.getProperty(String.valueOf(exchange.getRequestURI().getQuery()).replace("resource=", ""));
			byte[] body = (version == null ? "" : version).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(version == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
				+ "/legacy/update.php?resource=";
	}
}
