/*
 * Runs the real server on port 18080 once for the whole class and drives its HTTP endpoints under
 * /Server. Before each test it restores the dataset, removes the object files and clears the
 * static Server.status, so no state carries between tests. The tests pin which MESSAGE entry /init
 * and /status return for each mix of dataset and object files, the labels /classify answers, and
 * that /update retrains from the dataset as it is now.
 */
package cic.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.glassfish.grizzly.http.server.HttpServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import cic.ad.Scratch;

public class ServerTest {
	static final String BASE = "http://localhost:18080/";
	static HttpServer server;

	@BeforeClass
	public static void start() {
		server = Main.start(BASE);
	}

	@AfterClass
	public static void stop() {
		server.shutdownNow();
	}

	@Before
	public void datasetOnly() throws Exception {
		Scratch.files(true);
		// Server.status is static and outlives requests, so clearing it makes each test start
		// uninitialized.
		Server.status = null;
	}

	static String get(String path) throws Exception {
		try (InputStream in = new URL(BASE + "Server" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String classify(String url) throws Exception {
		// Encoding keeps the characters ?, & and = inside the URL from splitting the request's own
		// query string.
		return get("/classify?url=" + URLEncoder.encode(url, StandardCharsets.UTF_8));
	}

	@Test
	public void answersItsUsage() throws Exception {
		assertTrue(get("").startsWith("This is the main server.\n\t/init : Initializes the server."));
	}

	@Test
	public void initAnswersWhichFilesArePresent() throws Exception {
		// Dataset only gives MESSAGE[2], and after init object files exist, giving MESSAGE[0].
		// Object files without a dataset give MESSAGE[1], and neither gives MESSAGE[3], which
		// classify also returns.
		assertEquals(Server.MESSAGE[2], get("/init"));
		for (String obj : Scratch.OBJECTS)
			assertTrue(obj, new File(obj).exists());
		assertEquals(Server.MESSAGE[0], get("/init"));
		new File("dataset.txt").delete();
		assertEquals(Server.MESSAGE[1], get("/init"));
		Scratch.files(false);
		assertEquals(Server.MESSAGE[3], get("/init"));
		assertEquals(Server.MESSAGE[3], classify(Scratch.AD));
	}

	@Test
	public void statusInitializesFirst() throws Exception {
		assertEquals(Server.MESSAGE[2], get("/status"));
		// A second call returns the same message, not the one a fresh /init with object files
		// present would give.
		assertEquals(Server.MESSAGE[2], get("/status"));
	}

	@Test
	public void classifyAnswersTheLabel() throws Exception {
		assertEquals("1.0", classify(Scratch.AD));
		assertEquals("0.0", classify(Scratch.NONAD));
		assertEquals("2.0", classify(Scratch.MALAD));
		// Even an empty URL is assigned one of the three labels.
		assertTrue(classify("").matches("[012]\\.0"));
	}

	@Test
	public void updateTrainsOnTheCurrentDatasetOnly() throws Exception {
		assertEquals(Server.MESSAGE[2], get("/status"));
		Path dataset = Paths.get("dataset.txt");
		List<String> lines = Files.readAllLines(dataset);
		// Dropping every malad line leaves no example of label 2.0 for the retrained classifier.
		Files.write(dataset, lines.stream().filter(l -> !l.startsWith("malad")).collect(Collectors.toList()));
		assertEquals("Finished updating the server.", get("/update"));
		for (String line : lines)
			assertNotEquals(line, "2.0", classify(line.substring(line.indexOf('\'') + 1, line.length() - 1)));

		Files.delete(dataset);
		assertEquals("Cannot update the server because dataset is missing", get("/update"));
	}
}
