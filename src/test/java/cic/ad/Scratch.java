package cic.ad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Test helper: the working directory is a scratch folder under target/, where each test lays out
 * the files that the program reads and writes there.
 */
public class Scratch {
	public static final String AD = "http://ads.example.com/banner/728x90/campaign_10234.gif?cid=10234&size=728x90";
	public static final String NONAD = "http://www.example.com/about/team.html";
	public static final String MALAD = "http://198.51.100.23/files/invoice_2231.exe";
	public static final String[] OBJECTS = { "classifier.obj", "lexical.obj", "token.obj" };

	public interface Job {
		void run() throws Exception;
	}

	/** Copies the shipped dataset in, or removes it, and removes the object files. */
	public static void files(boolean dataset) throws Exception {
		// The basedir property must name the directory holding the shipped dataset.txt; the copy
		// replaces any copy left by an earlier test.
		if (dataset)
			Files.copy(Paths.get(System.getProperty("basedir"), "dataset.txt"), Paths.get("dataset.txt"),
					StandardCopyOption.REPLACE_EXISTING);
		else
			new File("dataset.txt").delete();
		// Deleting a file that is absent only returns false, so this works on a fresh folder too.
		for (String obj : OBJECTS)
			new File(obj).delete();
	}

	/** What the job prints to standard output. */
	public static String printed(Job job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			job.run();
		} finally {
			// Restored in finally, so a failing job does not leave later tests printing into the
			// buffer.
			System.setOut(out);
		}
		// Decoded with the platform default charset.
		return buffer.toString();
	}
}
