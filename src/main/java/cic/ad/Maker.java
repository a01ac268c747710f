/*
 * Appends the line "hello world" to test.txt in the working directory, creating the file when it
 * is absent.
 */
package cic.ad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class Maker {
	public static void write() throws Exception {
		PrintWriter writer = new PrintWriter(new FileOutputStream(new File("test.txt"), true));

		writer.append("hello world\n");
		writer.flush();
		writer.close();
	}
}
