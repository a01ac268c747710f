/*
 * Checks that Cleanup.getTestset prints the label,'url' lines of a file whose URLs parse, skipping
 * the rest.
 */
package test;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import cic.ad.Scratch;

public class CleanupTest {

	@Test
	public void printsTheUrlsThatParse() throws Exception {
		File file = new File("cleanup.txt");
		// The space in the second URL keeps that line out of the output.
		Files.write(file.toPath(), ("ad,'http://ads.example.com/banner/728x90.gif'\n"
				+ "nonad,'http://www.example.com/a page.html'\n"
				+ "malad,'http://198.51.100.23/x.exe'\n").getBytes());

		assertEquals("ad,'http://ads.example.com/banner/728x90.gif'\nad,'http://198.51.100.23/x.exe'\n",
				Scratch.printed(() -> Cleanup.getTestset(file)));
	}
}
