/*
 * Runs the Features pipeline against the shipped dataset in the scratch working directory. create
 * writes the three object files, and a fresh instance's init must load them and give the same
 * labels. classifyFile prints one label and quoted URL per input line. Cross validation prints a
 * timing and accuracy report, per-class rows and a three-by-three confusion matrix.
 */
package cic.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import weka.classifiers.functions.SMO;

public class FeaturesTest {

	@Test
	public void trainsOfflineAndANewFeaturesLoadsWhatItSaved() throws Exception {
		// Starts from the dataset with no object files present.
		Scratch.files(true);
		Features trained = new Features();
		trained.create();
		for (String obj : Scratch.OBJECTS)
			assertTrue(obj, new File(obj).exists());

		Features loaded = new Features();
		loaded.init();
		assertEquals(Status.SUCCESS, loaded.getStatus());
		// Labels come back as numbers; the ad URL is 1.0 and, as the next test shows, malad is
		// 2.0.
		assertEquals(1.0, trained.classifyNew(Scratch.AD), 0);
		for (String url : new String[] { Scratch.AD, Scratch.NONAD, Scratch.MALAD })
			assertEquals(url, trained.classifyNew(url), loaded.classifyNew(url), 0);
	}

	@Test
	public void classifyFilePrintsALabelAndTheUrlOfEachLine() throws Exception {
		Scratch.files(true);
		Features f = new Features();
		f.create();
		// Input lines follow the dataset form label,'url'.
		Files.write(Paths.get("urls.txt"), ("ad,'" + Scratch.AD + "'\nmalad,'" + Scratch.MALAD + "'\n").getBytes());

		String out = Scratch.printed(() -> f.classifyFile(new File("urls.txt")));
		assertEquals("1.0\t'" + Scratch.AD + "'\n2.0\t'" + Scratch.MALAD + "'\n", out);
	}

	@Test
	public void crossValidationPrintsItsReport() throws Exception {
		Scratch.files(true);
		Features f = new Features();
		// getTestset loads the dataset into f.classify, whose instances then feed a 3-fold cross
		// validation.
		f.getTestset(new File("dataset.txt"));

		String out = Scratch.printed(
				() -> f.classify.crossValidation("SVM", new SMO(), f.classify.getInstances(), 3));
		assertTrue(out, out.matches("(?s)Name,Time,Accuracy\nSVM,[0-9.]+,[0-9.]+\n.*"));
		for (String row : new String[] { "\nnonad,", "\nad,", "\nmalad,", "\nWeighted Avg," })
			assertTrue(row, out.contains(row));
		// 17 is the length of "Confusion Matrix" plus its newline, so only the matrix rows remain.
		String matrix = out.substring(out.indexOf("Confusion Matrix\n") + 17).trim();
		assertTrue(matrix, matrix.matches("(\\d+,\\d+,\\d+,\n?){3}"));
	}
}
