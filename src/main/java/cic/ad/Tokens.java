package cic.ad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Notes for developers
 * Tokens is used to get all token-level features
 */


public class Tokens implements Serializable {
	/*
	 * This class extracts all tokens from the URL and establish the feature vector
	 * which can also be used as lexical features
	 */
	
	private static final long serialVersionUID = 1L;
	
	HashMap<String, Integer> dictionary = new HashMap<String, Integer>();
	int startIndex = 0;
	
	int dictSize = 0;
	int numOtherFeatures = 0; 
	
	int numTokenFeatures = 0;
	int numNGramFeatures = 0;
	int numFeatures = 0;
	
	 public Tokens(int startIndex){
		// Token features start one index after the given value. For example, Tokens(43) puts
		// num_tokens at 44.
		this.startIndex = startIndex+1;
	}
	
	public void makeVector(FeatureVector f, boolean addMore) {
		List<String> tokens = getTokens( f.getUrl() );
		
		//number of wholecharacter tokens
		f.addFeature(this.startIndex, tokens.size(), "num_tokens");
		
		// 1st position for number of numeric tokens
		int numericTokensIndex = 1;
		// 2nd position, dict starts from 2
		int numBefore = 2;	
		this.numOtherFeatures = numBefore;
		
		//Getting the uni-gram of the URL
		makeTokenFeatures(f, tokens, numBefore, numericTokensIndex, addMore);
		
		//Getting the 3-gram of the URL
		int n = 3;
		makeSequentialNGram(f, tokens, n, numBefore, addMore);
	}
	
	
	/**
	 * Get 1-gram features of the URL
	 * @param f
	 * @param tokens
	 * @param numBefore
	 * @param numericTokensIndex
	 * @param addMore
	 */
	public void makeTokenFeatures(FeatureVector f, List<String> tokens, int numBefore, int numericTokensIndex, boolean addMore) {
		int numNumericTokens = 0;

		for ( String token : tokens ) {
			//Check if the token is numeric type
			if ( StringUtils.isNumeric(token) ) {
				numNumericTokens++;
			}
			
			// A token repeated in one URL is added again at the same index.
			if ( dictionary.get(token) != null ) {
				int tokenIndex = dictionary.get(token);
				f.addFeature(tokenIndex, 1.0, "token_" + token );
			} else {
				//Only add new token when the FV is being used for training
				//dict starts from startIndex + numBefore
				if ( addMore ) {
					// Unigrams and trigrams share this dictionary and counter, so every new entry
					// gets the next free index. Indices are never reused.
					int tokenIndex = startIndex + numBefore + dictSize++;  
					dictionary.put(token, tokenIndex);
					f.addFeature(tokenIndex, 1.0,  "token_" + token);
				}
			}
		}
		
		f.addFeature(startIndex+numericTokensIndex, numNumericTokens, "num_numeric_tokens");
		// After the unigram pass this holds the dictionary size, which is then used to split the
		// total between unigrams and trigrams.
		this.numTokenFeatures = this.dictSize;
	}
	
	/**
	 * Generate 3-gram features
	 * @param f
	 * @param tokens
	 * @param n
	 * @param numBefore
	 * @param addMore
	 */
	public void makeSequentialNGram(FeatureVector f, List<String> tokens, int n, int numBefore, boolean addMore) {
		//must be consecutive
		List<String> ngrams = getSequentialNGram(tokens, n); 
		for ( String gram: ngrams ) {
			// A trigram key contains spaces and a \w+ token never does, so the two kinds can never
			// collide in the shared map.
			if ( this.dictionary.get(gram)!=null ) {
				int gramIndex = this.dictionary.get(gram);
				f.addFeature(gramIndex, 1.0, "gram_" + gram.replaceAll("\\s", "_"));
			} else {
				if ( addMore ) {
					int gramIndex = this.startIndex + numBefore + this.dictSize++;
					this.dictionary.put(gram, gramIndex);
					f.addFeature(gramIndex, 1.0, "gram_" + gram.replaceAll("\\s", "_"));
				}
			}
		}
		this.numNGramFeatures = this.dictSize - this.numTokenFeatures;		
	}
	
	/**
	 * Get the number of token-level features
	 * @return number of token features
	 */
	public int getNumFeatures() {
		// The 2 slots before the dictionary (num_tokens and num_numeric_tokens) plus every
		// dictionary entry.
		this.numFeatures = this.dictSize + this.numOtherFeatures;
		return this.numFeatures;
	}
	
	/**
	 * Tokenize the input URL [ fqdn + authority + query]
	 * @param url: the input URL
	 * @return: tokens
	 */
	public static List<String> getTokens(String url) {
		List<String> tokens = new ArrayList<String>();		
		if ( url == null ) {
			return tokens;
		}
		
		// \w+ keeps runs of letters, digits and underscores. For example, "a.b-c_d" gives [a, b,
		// c_d]. A null input gives an empty list.
		Pattern reg = Pattern.compile("\\w+");
		Matcher m = reg.matcher(url);
		
		while ( m.find() ) {			
			tokens.add(m.group());
		}
		
		return tokens;
	}
	
	/**
	 * Get the longest token
	 * @param tokens
	 * @return
	 */
	public static String getLongestToken(List<String> tokens) {
		String longest = "";
		int max = 0;
		for ( String token:tokens ) {
			// The strict comparison keeps the first of equally long tokens.
			if ( token.length() > max ) {
				longest = token;
				max = token.length();
			}			
		}		
		return longest;		
	}
	
	/**
	 * Get the average length of the token
	 * @param tokens
	 * @return
	 */
	public static double getAverageTokenLength(List<String> tokens) {
		double avg = 0.0;
		for ( String token: tokens ) {
			avg += token.length();
		}
		
		// An empty list gives 0.0, not a division by zero.
		if ( tokens.size() > 0 )
			avg = avg / tokens.size();
		return avg;
	}
	
	/**
	 * TODO: N-gram features
	 * @param url
	 */
	public void getNGram(String url) {	
		
	}
	
	/**
	 * Join the tokens into sequential n-grams
	 * @param tokens
	 * @param n
	 * @return
	 */
	public List<String> getSequentialNGram(List<String> tokens, int n) {
		// Passing -1 selects trigrams.
		if ( n == -1)
			n = 3;
		
		List<String> ngram = new ArrayList<String>();
		//a sequential window
		for ( int i = 0; i <= tokens.size() - n; i++ ) {
			String str = "";
			for ( int j = i; j < i+n-1; j++ ) {
				str += tokens.get(j) + " ";
			}
			str = str + tokens.get(i+n-1);
			ngram.add(str);
		}
		return ngram;
	}
	
	/**
	 * Print all features
	 */
	public void printAll() {
		HashMap<Integer, String> rev = new HashMap<Integer, String>();
		for ( Map.Entry<String, Integer> entry : this.dictionary.entrySet() ) {
			rev.put(entry.getValue(), entry.getKey());
		}
		
		// Indices are unique per entry, so the reverse map loses nothing. HashMap iteration order
		// is unspecified, though.
		for ( Map.Entry<Integer, String> entry: rev.entrySet() ) {			
			String key = entry.getKey().toString();
			String value = entry.getValue();
			System.out.println(key + "\t" + value);
		}
	}
	
	/**
	 * Get the dictionary size
	 * @return
	 */
	public int getDictSize() {
		return this.dictSize;
	}
	
	/**
	 * Get the dictionary
	 * @return
	 */
	public HashMap<String, Integer> getDictionary() {
		// This returns the field itself, so changes to the map affect this object.
		return this.dictionary;
	}

}
