/*
 * Reads a labeled dataset file line by line, fills a FeatureVector for each line through Lexical
 * and Tokens, trains a Classify model on them, and serializes the model and both extractors to
 * files in the working directory. init picks between loading those files and rebuilding them. Once
 * either has run, classifyNew scores single URLs with the same extractors. numFeatures, the row
 * size used for scoring, is the sum of the two extractors' feature counts.
 */
package cic.ad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Features {
	Lexical lexical;
	Tokens tokens;
	List<FeatureVector> vectors;
	Classify classify;
	int numFeatures;

	Status status;

	static final String dir = "./";
	final String classFile = dir + "classifier.obj";
	final String lexicalFile = dir + "lexical.obj";
	final String tokenFile = dir + "token.obj";
	static final String datasetFile = dir + "dataset.txt";
	
	public Features() {
		lexical = new Lexical();
		tokens = new Tokens(lexical.getNumFeatures());
		vectors = new ArrayList<FeatureVector>();
		classify = null;
		numFeatures = -1;
	}
	
	/**
	 * split[0] is the label and split[1] the URL; true is passed to Tokens here, while classifyNew
	 * passes false.
	 */
	public void getFeatureVector(String[] split){
		
		FeatureVector f = new FeatureVector(split[0], split[1]);
		lexical.makeVector(f);
		tokens.makeVector(f, true);
		vectors.add(f);
	}
	
	public void getTestset(File file) throws Exception{
		// Each read replaces the previous one, so the classifier is built on the current dataset.
		vectors.clear();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {

				String[] split = new String[2];

				if (line.startsWith("ad")) {
					split[0] = "ad";
					split[1] = line.substring(3);
				} else if (line.startsWith("mal")) {
					split[0] = "malad";
					split[1] = line.substring(6);
				} else {
					split[0] = "nonad";
					split[1] = line.substring(6);
				}
				getFeatureVector(split);
			}
		}
		numFeatures = lexical.getNumFeatures() + tokens.getNumFeatures();
		// An empty file makes get(0) throw. The header comes from the shared name map, which by
		// now holds names from all vectors, not just the first.
		classify = new Classify(vectors.get(0));
		for(FeatureVector fv : vectors){
			classify.add(fv);
		}

		classify.run();
	}
	
	/**
	 * Always rebuilds from dataset.txt without consulting checkFiles.
	 */
	public static void main(String [] args){
		Features f = new Features();
		try {
			f.create();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only dataset.txt and classifier.obj are checked; load also reads lexical.obj and token.obj
	 * and throws if either is missing.
	 */
	public Status checkFiles() {

		status = Status.SUCCESS;

		File dataset = new File(datasetFile);
		File obj = new File(classFile);
		if (dataset.exists() && !dataset.isDirectory()) {
			if (obj.exists() && !obj.isDirectory()) {
				// Data file and Classifer Exists!
				// Just load everything
				status = Status.SUCCESS;
			} else {
				// Data file exists but classifer is missing!
				// Create and save classifer
				status = Status.OBJ;
			}
		} else if (obj.exists() && !obj.isDirectory()) {
			// Classifier exists but there is no data file!
			// Load classifier
			status = Status.DATA;
		} else {
			// Nothing exists!
			status = Status.ALL;
		}
		return status;
	}

	public Status getStatus() {
		return status;
	}

	public void init() throws Exception {
		checkFiles();

		// ALL falls to default, so nothing is loaded or built and classify stays null until create
		// or load runs.
		switch (status) {
		case SUCCESS:
			load();
			break;
		case DATA:
			load();
			break;
		case OBJ:
			create();
			break;
		default:
			break;
		}
	}
	
	public void create() throws Exception{
		File dataset = new File(datasetFile);
		getTestset(dataset);
		save();
	}
	
	/**
	 * Unlike create, failures are caught and recorded as Status.ERROR instead of thrown.
	 */
	public void update() {
		try {
			getTestset(new File(datasetFile));
			save();

		} catch (Exception e) {
			e.printStackTrace();
			status = Status.ERROR;
		}
	}
	
	public void save() throws IOException {
		save(classFile, classify);
		save(lexicalFile, lexical);
		save(tokenFile, tokens);
	}

	public void save(String file, Object obj) throws IOException {
		FileOutputStream fout = null;
		ObjectOutputStream oos = null;

		try {
			fout = new FileOutputStream(file);
			oos = new ObjectOutputStream(fout);
			oos.writeObject(obj);

		} finally {
			// Close the object stream first so its buffer reaches the file
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void load() throws IOException, ClassNotFoundException {
		lexical = (Lexical) load(lexicalFile);
		tokens = (Tokens) load(tokenFile);
		classify = (Classify) load(classFile);
		numFeatures = lexical.getNumFeatures() + tokens.getNumFeatures();
	}
	
	public Object load(String file) throws IOException, ClassNotFoundException {
		FileInputStream fin = null;
		ObjectInputStream ois = null;

		Object c = null;
		try {
			fin = new FileInputStream(file);
			ois = new ObjectInputStream(fin);
			c = ois.readObject();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return c;
	}
	
	
	/**
	 * Prints the predicted class index and the URL for each line; the label prefix only decides
	 * where the URL starts.
	 */
	public void classifyFile(File file) throws Exception {
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {

				String[] split = new String[2];

				if (line.startsWith("ad")) {
					split[0] = "ad";
					split[1] = line.substring(3);
				} else if (line.startsWith("mal")) {
					split[0] = "malad";
					split[1] = line.substring(6);
				} else {
					split[0] = "nonad";
					split[1] = line.substring(6);
				}

				System.out.println(classifyNew(split[1]) + "\t" + split[1]);
			}

		}
	}
	
	/**
	 * Returns -1 when the classifier call throws, including when classify is still null; otherwise
	 * 0 for nonad, 1 for ad, 2 for malad.
	 */
	public double classifyNew(String url) {
		double label = -1;
		
		// make FeatureVector
		FeatureVector f = new FeatureVector(url);
		lexical.makeVector(f);
		tokens.makeVector(f,false);

		try {
			label = classify.classifyNew(f, numFeatures);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return label;
	}
	

	public static String getString() {
		return "Hello World!";
	}
}
