/*
 * Starts a Jersey application on an embedded Grizzly HTTP server, registering the resources found
 * by scanning the cic.server package, then blocks so the server keeps running.
 */
package cic.server;

import java.net.URI;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * Hosts the resources of cic.server on Grizzly until the process is stopped.
 */
public class Main {
	static final String BASE_URI = "http://localhost:8080/";

	/**
	 * Returns the running server so callers such as tests can shut it down.
	 */
	public static HttpServer start(String uri) {
		ResourceConfig rc = new ResourceConfig().packages("cic.server");
		return GrizzlyHttpServerFactory.createHttpServer(URI.create(uri), rc);
	}

	public static void main(String[] args) throws Exception {
		start(BASE_URI);
		System.out.println("Serving " + BASE_URI + "Server");
		// Joining the current thread never returns, so main waits here instead of exiting after
		// the print.
		Thread.currentThread().join();
	}
}
