/*
 * Holds one URL sample: its label, the URL with surrounding single quotes removed, a parsed URI,
 * and a sparse map from feature index to nonzero value. Feature names live in a static map shared
 * by every instance, so a name registered through any vector counts toward getNumAllFeatures for
 * all of them, which Classify uses to size its header and rows.
 */
package cic.ad;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class FeatureVector {
	
	String label;
	String url;
	URI uri;
	HashMap<Integer, Double> vector;
	static HashMap<Integer, String> vectorName = new HashMap<Integer, String>();
	int numFeatures;
	
	public FeatureVector() {
		vector = new HashMap<Integer, Double>();
		numFeatures = 0;
	}
	
	/**
	 * A leading single quote is taken as paired with a trailing one, so both ends are cut. An
	 * empty url makes charAt(0) throw here; only the one-argument constructor checks for that. If
	 * parsing fails, the stack trace is printed and uri is left null.
	 */
	public FeatureVector(String label, String url) {
		this.label = label;
		if (url.charAt(0) == '\'') {
			this.url = url.substring(1, url.length()-1);
		} else {
			this.url = url;
		}
		try {
			makeUri();
		} catch (MalformedURLException | URISyntaxException e) {
			e.printStackTrace();
			uri = null;
		}
		vector = new HashMap<Integer, Double>();
		numFeatures = 0;
	}
	
	public FeatureVector(String url) {
		if (url.length() == 0) {
			uri = null;
			vector = new HashMap<Integer, Double>();
			numFeatures = 0;
			return;
		}
		if (url.charAt(0) == '\'') {
			this.url = url.substring(1, url.length()-1);
		} else {
			this.url = url;
		}
		try {
			makeUri();
		} catch (MalformedURLException | URISyntaxException e) {
			e.printStackTrace();
			uri = null;
		}
		vector = new HashMap<Integer, Double>();
		numFeatures = 0;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	/**
	 * Tries the strict single-string parse first; on a syntax error the URL is split into parts so
	 * the multi-argument constructor can quote illegal characters. A string that is not a valid
	 * URL either throws MalformedURLException to the caller.
	 */
	public void makeUri() throws URISyntaxException, MalformedURLException {
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			// Let the multi-argument URI constructor quote illegal characters
			URL encodedUrl = new URL(url);
			uri = new URI(encodedUrl.getProtocol(), encodedUrl.getUserInfo(), encodedUrl.getHost(), encodedUrl.getPort(), encodedUrl.getPath(), encodedUrl.getQuery(), encodedUrl.getRef());
		}
	}

	public HashMap<Integer, Double> getVector() {
		return vector;
	}

	public void setVector(HashMap<Integer, Double> vector) {
		this.vector = vector;
	}

	/**
	 * The name is registered even for a zero value, which itself is not stored. A repeated index
	 * adds 1 to the stored value whatever value is passed: stored 3.0 plus a call with 5 gives
	 * 4.0. numFeatures counts distinct stored indices.
	 */
	public void addFeature(int index, double value, String name) {
		
		vectorName.put(index,name);
		
		if(value == 0) return;
		if(vector.get(index) != null){
			double currentValue = vector.get(index);
			vector.put(index, ++currentValue);
		} else {
			vector.put(index, value);
			++numFeatures;
		}
			
		
	}
	
	/**
	 * Returns -1 for an index with no stored value.
	 */
	public double getFeature(int index){
		if(vector.get(index) != null)
			return vector.get(index);
		return -1;
		
	}
	
	@Override
	public String toString(){
		
		SortedSet<Integer> keys = new TreeSet<Integer> (vector.keySet());
		
		String str = ""+label+": ";
		for(int index : keys){
			str+="{"+index+","+vector.get(index)+"}";
		}
		return str;
	}
	
	/**
	 * Counts only this vector's stored nonzero features, not the shared names.
	 */
	public int getVectorSize(){
		return vector.size();
	}

	public HashMap<Integer, String> getVectorName() {
		return vectorName;
	}
	
	public String toStringName(){
		
		SortedSet<Integer> keys = new TreeSet<Integer>(vectorName.keySet());
		
		String str = ""+label+": ";
		for(int index : keys){
			str += "\t{"+index+","+vectorName.get(index)+"}\n";
		}
		return str;
	}

	public int getNumFeatures() {
		return numFeatures;
	}
	
	public int getNumAllFeatures(){
		return vectorName.size();
	}
}
