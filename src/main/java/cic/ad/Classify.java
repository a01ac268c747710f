/*
 * Wraps a Weka SMO classifier around a data set whose first attribute is the nominal class (nonad,
 * ad, malad), followed by one numeric attribute per name in FeatureVector's shared name map. The
 * constructor builds the empty header, add appends one row per FeatureVector, run trains on those
 * rows, and classifyNew turns an unlabeled vector into a row tied to the same header and returns
 * the predicted class index.
 */
package cic.ad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.functions.SMO;
import weka.core.Attribute;
import weka.core.Debug;
import weka.core.Instances;
import weka.core.SparseInstance;

public class Classify implements Serializable{
	private static final long serialVersionUID = 1L;
	String classifierName;
	Classifier classifier;
	Instances instances;
	double weight;

	public Classify(FeatureVector f) {
		classifierName = "SVM";
		classifier = new SMO();
		instances = null;
		weight = 1;

		// Create the data set, class attribute first
		instances = new Instances("Ad", makeAttributes(f), f.getVectorSize() + 1);
		// A newly built data set has class index -1, so the class attribute at position 0 is
		// marked here.
		if (instances.classIndex() == -1) 
			instances.setClassIndex(0);
	}

	public void run() throws Exception {
		build(classifierName, classifier, instances);
	}

	/**
	 * Trains c on a copy of input rather than on input itself.
	 */
	public void build(String cName, Classifier c, Instances input) throws Exception {
		Instances data = new Instances(input);

		c.buildClassifier(data);
	}

	public void crossValidation(String cName, Classifier c, Instances input,
			int folds) throws Exception {
		// Seed 1 gives the same fold split on every call, so results are repeatable.
		Debug.Random rand = new Debug.Random(1);
		Instances data = new Instances(input);

		Evaluation eval = new Evaluation(data);

		long start = System.currentTimeMillis();
		eval.crossValidateModel(c, data, folds, rand);

		// After the folds, the model is trained once more on all rows; the printed time covers
		// both steps.
		c.buildClassifier(data);
		long end = System.currentTimeMillis();
		double time = (end - start) / 1000.0;

		printEval(cName, eval, data, time);

		System.out.println("\n\n");
	}

	/**
	 * size must be the number of feature attributes, since the row gets one extra slot for the
	 * class. The result is the predicted class index: 0 nonad, 1 ad, 2 malad.
	 */
	public double classifyNew(FeatureVector f, int size) throws Exception {

		double att[] = convertToArray(f, size);

		SparseInstance sp = new SparseInstance(weight, att);
		sp.setDataset(instances);

		return classifier.classifyInstance(sp);
	}

	public void add(FeatureVector f) {

		// Uses the count of every feature name registered by any vector, so all training rows have
		// the same length.
		int size = f.getNumAllFeatures();

		double att[] = convertToArray(f, size);

		SparseInstance sp = new SparseInstance(weight, att);
		instances.add(sp);
	}
	
	/**
	 * Builds a dense row: slot 0 holds the class index (1 for ad, 2 for malad, 0 for null or any
	 * other label) and each stored feature goes to the slot equal to its key. For example, label
	 * ad with {3=2.0} and size 4 gives [1,0,0,2,0]. A key above size throws
	 * ArrayIndexOutOfBoundsException, and key 0 would overwrite the class slot.
	 */
	public double[] convertToArray(FeatureVector f, int size) {
		double att[] = new double[size + 1];

		HashMap<Integer, Double> vector = f.getVector();

		String label = f.getLabel();
		if (label != null) {
			if (label.equals("ad")) {
				att[0] = 1;
			} else if (label.equals("malad")) {
				att[0] = 2;
			}
		}
		for (int index : vector.keySet()) {
			att[index] = vector.get(index);
		}
		return att;
	}

	/**
	 * The class attribute comes first to match slot 0 of convertToArray; feature attributes follow
	 * the name map's key iteration order.
	 */
	public ArrayList<Attribute> makeAttributes(FeatureVector f) {

		ArrayList<Attribute> att = new ArrayList<Attribute>();

		HashMap<Integer, String> vectorNames = f.getVectorName();

		// create the class label
		List<String> labels = new ArrayList<String>();
		labels.add("nonad");
		labels.add("ad");
		labels.add("malad");

		Attribute label = new Attribute("@@class@@", labels);
		att.add(label);

		for (int index : vectorNames.keySet()) {
			att.add(new Attribute(vectorNames.get(index)));
		}

		return att;

	}

	public Instances getInstances() {
		return instances;
	}

	public static void main(String[] args) {
	}

	/**
	 * Prints one CSV row per class value, then weighted averages, then the confusion matrix with
	 * counts cast to int and a trailing comma on each row.
	 */
	public void printEval(String name, Evaluation eval, Instances data,
			double time) {

		System.out.println("Name,Time,Accuracy");
		System.out.println(name + "," + time + "," + eval.pctCorrect());
		System.out.println();
		System.out.println(",TP,FP,Precision,Recall");
		for (int i = 0; i < data.attribute(data.classIndex()).numValues(); i++) {
			System.out.println(data.attribute(data.classIndex()).value(i) + ","
					+ eval.truePositiveRate(i) + "," + eval.falsePositiveRate(i)
					+ "," + eval.precision(i) + "," + eval.recall(i));
		}
		System.out.println("Weighted Avg," + eval.weightedTruePositiveRate()
				+ "," + eval.weightedFalsePositiveRate() + ","
				+ eval.weightedPrecision() + "," + eval.weightedRecall());

		System.out.println("Confusion Matrix");

		double matrix[][] = eval.confusionMatrix();
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix[i].length; j++) {
				System.out.print((int) matrix[i][j] + ",");
			}
			System.out.println();
		}
	}
}
