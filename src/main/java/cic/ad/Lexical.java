package cic.ad;

import java.io.Serializable;
import java.net.URI;
import java.util.List;

/**
 * This class generates the lexical features from URL
 * Lexical features are also includes host-based and content-based features
 * Tokens class generate features from the token-level, which is an independent class
 *
 */
public class Lexical implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Features are numbered from 1, so the 43 features of this class fill indices 1 to 43 of the
	 * vector.
	 */
	int startIndex = 1;
	
	/**
	 * Group sizes start at 0. Each make method sets its own size on its first call and leaves it
	 * fixed afterwards. makeVector uses these sizes to place the next group.
	 */
	int numLengthFeatures = 0;
	String[] NS = {";","&",".","/",",","?","=","(",")","[","]","+","@","%"};
	
	int numDigitCountFeatures = 0;
	int numDigitRatioFeatures = 0;
	int numLengthRatioFeatures = 0;	
	int numTokenLengthFeatures = 0;
	int numTokenNumberFeatures = 0;
	
	int numDldLdlFeatures = 0;
	int numCharContFeatures = 0;
	int numAlphabetEntropyFeatures = 0;
	int numUrlFeatures = 0;

	/**
	 * This is the sum of all groups: 4 lengths, 14 symbols, 1 digit count, 5 digit ratios, 6
	 * length ratios, 3 token lengths, 1 token number, 4 dld/ldl, 1 continuity, 1 entropy and 3
	 * syntax, giving 43. It must be updated when any group changes size.
	 */
	int numFeatures = 43;
	
	public Lexical() {
		
	}
	
	/**
	 * Writes every lexical group in a fixed order, so the same feature always lands on the same
	 * index for every URL.
	 */
	public void makeVector(FeatureVector f) {
		
		int index = startIndex;		
		// A URL without a parsed URI gets no lexical features at all.
		if ( f.getUri() == null )
			return;
		
		//support features
		f = makeLength(f, index);
		// Each size is read only after the call that sets it, so even the first vector gets
		// correct offsets. Reordering any call/increment pair would shift every later index.
		index += this.numLengthFeatures;
		
		f = makeOccurrence(f,this.NS, index);
		index += NS.length;
		
		f = makeDigitCount(f, index);
		index += this.numDigitCountFeatures;
		
		f = makeDigitRatio(f, index);
		index += this.numDigitRatioFeatures;
		
		f = makeLengthRatio(f, index);
		index += this.numLengthRatioFeatures;
		
		f = makeTokenLength(f, index);
		index += this.numTokenLengthFeatures;
		
		f = makeTokenNumber(f, index);
		index += this.numTokenNumberFeatures;
		
		f = makeDldLdlSequence(f, index);
		index += this.numDldLdlFeatures;
		
		f = makeCharCont(f, index);
		index += this.numCharContFeatures;
		
		f = makeAlphabetEntropy(f, index);
		index += this.numAlphabetEntropyFeatures;
		
		f = makeUrlSyntax(f, index);
		index += this.numUrlFeatures;
								
	}
	
	/**
	 * Generate the token length features
	 * @param f
	 * @param index
	 * @return
	 */
	public FeatureVector makeTokenLength(FeatureVector f, int index) {
		URI uri = f.getUri();
		int skip = 0;
		// get the query token
		List<String> queryTokens = Tokens.getTokens(uri.getQuery());
		// An empty token list yields "", so a missing query or path gives 0 here.
		int queryLong = Tokens.getLongestToken(queryTokens).length();
		f.addFeature(index+skip++, queryLong, "longest_token_length_in_query");
		
		//get the path token
		List<String> pathTokens = Tokens.getTokens(uri.getPath());
		int pathLong = Tokens.getLongestToken(pathTokens).length();
		f.addFeature(index+skip++, pathLong, "longest_token_length_in_path");

		
		//get the average token length in path
		double avgPathTokenLength = Tokens.getAverageTokenLength(pathTokens);
		f.addFeature(index + skip++, avgPathTokenLength, "avg_token_length_in_path");
		
		if ( this.numTokenLengthFeatures == 0 )
			this.numTokenLengthFeatures = skip;
		
		return f;
	}

	/**
	 * Get the number of token features
	 * @param f
	 * @param index
	 * @return
	 */
	public FeatureVector makeTokenNumber(FeatureVector f, int index) {
		int skip = 0;
		//get domains
		List<String> domainTokens = Tokens.getTokens(f.getUri().getHost());
		f.addFeature(index+skip++, domainTokens.size(), "num_token_in_domain");
		
		if ( this.numTokenNumberFeatures == 0 )
			this.numTokenNumberFeatures = skip;
		
		return f;
	}
	
	/**
	 * Generate the features based on the length of different components
	 * @param f: the feature vector
	 * @param index: the current index of the feature vector
	 * @return
	 */
	public FeatureVector makeLength(FeatureVector f, int index) {
		URI uri = f.getUri();		
		
		int skip = 0;
		//url length
		f.addFeature(index+skip++, getLength(f.getUrl()), "length_url");
				
		//domain length
		f.addFeature(index+skip++, getLength(uri.getHost()), "length_domain");
		
		//directory length
		String[] directoryFile = divideDirectoryFile( uri.getPath() );
		f.addFeature(index+skip++, getLength(directoryFile[0]), "length_directory");
		
		//file name length
		f.addFeature(index+skip++, getLength(directoryFile[1]), "length_filename");
		
		if ( this.numLengthFeatures == 0 )
			this.numLengthFeatures = skip;
		
		return f;
	}
	
	/**
	 * Generate the 2D sequence statistics
	 * @param f: The feature vector
	 * @param index: the current index in the feature vector
	 * @return: The updated feature vector
	 */
	public FeatureVector makeDldLdlSequence(FeatureVector f, int index) {
		
		//get the url d2l2
		int[] urlSequence = this.getDldAndLdl(f.getUrl());
		
		//get the path d2l2
		int[] pathSequence = this.getDldAndLdl(f.getUri().getPath());
		
		int skip = 0;
		//generate the names of the features
		String[] urlName = {"dld_url", "ldl_url", "dld_path", "ldl_path"};
		
		// Feature names are picked by the running skip, which assumes each of the two arrays has
		// exactly 2 elements.
		for ( int i = 0; i < urlSequence.length; i++ ) {
			f.addFeature(index+skip, urlSequence[i], urlName[skip]);
			skip++;
		}
		for ( int i = 0; i < pathSequence.length; i++) {
			f.addFeature(index+skip, pathSequence[i], urlName[skip]);
			skip++;			
		}
		
		if ( this.numDldLdlFeatures == 0 )
			this.numDldLdlFeatures = skip;
		
		return f;
	}
	
	/**
	 * Get the length of dld and ldl element
	 * @param url
	 * @return: an integer array that stores the d2l2 element
	 */
	public int[] getDldAndLdl(String url) {
		//count of digit/letter in the current window
		int digit = -1;
		int letter = 0;
		
		// nDigit counts digit-letter-digit alternations and nLetter counts letter-digit-letter
		// ones. Runs of one type count as a single element, and any non-alphanumeric character
		// breaks the sequence.
		int nDigit = 0;
		int nLetter = 0;
		
		boolean isDigit = false;
		if ( url == null || url.length() == 0 ) {
			int[] DLDandLDL = new int[2];
			return DLDandLDL;
		}
		
		//initialize the digit and letter count
		if ( Character.isLetterOrDigit( url.charAt(0) ) == false ) {
			letter = -1;
		} else if ( Character.isDigit( url.charAt(0) ) ) { 
			digit = 0;
			letter = -1;
			isDigit = true;
		} else {
			letter = 0;
			isDigit = false;
		}
			
		
		//iterately get the dld2/ldl2
		for ( int i = 1; i < url.length(); i++ ) {
			// if not alphabet or digit, skip it
			if ( Character.isLetterOrDigit( url.charAt(i) ) == false ) {
				// A separator such as '/' or '.' discards any partial alternation on both sides.
				letter = -1;			
				digit = -1;
			} else {
				//the first char after -1
				if ( letter == -1 && digit == -1 ) {
					//if it is digit, start from digit
					if ( Character.isDigit( url.charAt(i) ) ) {
						digit = 0;
						isDigit = true;
					} else {
						letter = 0;
						isDigit = false;
					}
				} else { // check the type transition
					
					// Every type change advances both counters. For example, "a1b2c" yields dld=1
					// (from "1b2") and ldl=2 (from "a1b" and "b2c").
					if ( isDigit && Character.isDigit(url.charAt(i)) == false ) {
						isDigit = false;
						digit++;
						letter++;
					} else if ( isDigit == false && Character.isDigit(url.charAt(i)) ) {
						isDigit = true;
						digit++;
						letter++;
					}
					
					// Resetting to 0 rather than -1 lets the closing run start the next sequence,
					// so overlapping alternations are all counted.
					if ( digit == 2 ) {
						nDigit++;
						digit = 0;
					}
					if ( letter == 2 ) {
						nLetter++;
						letter = 0;
					}
				}
			}				
		}
		
		int[] DLDandLDL = new int[2];
		DLDandLDL[0] = nDigit;
		DLDandLDL[1] = nLetter;
		return DLDandLDL;
	}
		
	/**
	 * Get the occurrence of different lexical symbols in the URL
	 * @param f: FeatureVector
	 * @param index: the index of FeatureVector
	 * @return the updated f
	 */
	public FeatureVector makeOccurrence(FeatureVector f, String[] symbols, int index) {
		String url = f.getUrl();
		
		for ( int i = 0; i < symbols.length; i++ ) {
			int count = getOccurrence(url, symbols[i]);
			f.addFeature(index+i, count, "num_occurrence_of_"+symbols[i]);
		}
		return f;		
	}
	
	/**
	 * Get the number of digits in the query
	 * @param f
	 * @param index
	 * @return
	 */
	public FeatureVector makeDigitCount(FeatureVector f, int index) {
		String query = f.getUri().getQuery();
		int count = getDigitCount(query);
		f.addFeature(index, count, "num_digit_in_query");
		
		if ( this.numDigitCountFeatures == 0 )
			this.numDigitCountFeatures = 1;
		
		return f;
	}
	
	/**
	 * Generate the digit ratio for different components
	 * @param f
	 * @param index
	 * @return
	 */
	public FeatureVector makeDigitRatio(FeatureVector f, int index) {
		int skip = 0;
		URI uri = f.getUri();		
		//digit ratio in domain
		f.addFeature(index+skip++, getDigitRatio(uri.getHost()), "digit_ratio_domain");		

		//digit ratio in directory
		String[] directoryFile = divideDirectoryFile( uri.getPath() );
		f.addFeature( index+skip++, getDigitRatio(directoryFile[0]), "digit_ratio_directory");
		
		//digit ratio in filename
		f.addFeature( index+skip++, getDigitRatio(directoryFile[1]), "digit_ratio_filename");
		
		//digit ratio in URL
		f.addFeature( index+skip++, getDigitRatio(f.getUrl()), "digit_ratio_url");
		
		//digit ratio in query
		f.addFeature( index+skip++, getDigitRatio(uri.getQuery()), "digit_ratio_query");
		
		if ( this.numDigitRatioFeatures == 0 )
			this.numDigitRatioFeatures = skip;
		
		return f;
	}
	
	/**
	 * Generate the information entropy in the URL
	 * @param f
	 * @param index
	 * @return
	 */
	public FeatureVector makeAlphabetEntropy(FeatureVector f, int index) {
		double entropy = getEntropy( f.getUrl() );
		int skip = 0;
		f.addFeature(index+skip++, entropy, "alphabet_entropy");
		
		if ( this.numAlphabetEntropyFeatures == 0 )
			this.numAlphabetEntropyFeatures = skip;
		
		return f;
	}
	
	/**
	 * Divide the path part of a URL into /directory/file name
	 * @param path: String
	 * @return: an array contains directory and filename
	 */
	public String[] divideDirectoryFile(String path) {
		String[] array = new String[2];
		
		//invalid input
		if ( path == null || path.length() == 0) {
			return array;
		}
		
		// For example, "/a/b.html" gives ["/a", "/b.html"], so the filename keeps its leading
		// slash. A path with no slash, or a null or empty path, leaves both entries null, and
		// those count as length 0 and ratio 0.
		int lastIndex = path.lastIndexOf("/");
		if ( lastIndex == -1 ) {
			return array; 
		}
		//the last index is separated by /
		array[0] = path.substring(0, lastIndex);
		array[1] = path.substring(lastIndex);
		return array;
	}
	
	/**
	 * Generate the url syntax feature
	 * @param f
	 * @param index
	 * @return
	 */
	public FeatureVector makeUrlSyntax(FeatureVector f, int index) {
		URI uri = f.getUri();
		int skip = 0;
		String query = uri.getQuery();
		if ( query != null ) {
			f.addFeature(index+skip++, 1.0, "url_contains_query");

			// This looks for the literal text "userinfo" inside the query, not for the URI
			// user-info component.
			if ( query.toLowerCase().contains("userinfo") ) {
				f.addFeature( index+skip++, 1.0, "url_contains_userinfo");				
			} else {
				f.addFeature( index+skip++, 0.0, "url_contains_userinfo");
			}
			
			// num of query parameters
			int numQuery = getOccurrence(query, "&") + 1;
			f.addFeature(index+skip++, numQuery, "url_num_query_params");
		}
		else {
			// Without a query the same three indices are still written, which keeps the group size
			// at 3.
			f.addFeature(index+skip++, 0.0, "url_contains_query");
			f.addFeature( index+skip++, 0.0, "url_contains_userinfo");
			f.addFeature(index+skip++, 0.0, "url_num_query_params");
		} 
		
		if ( this.numUrlFeatures == 0 )
			this.numUrlFeatures = skip;
		
		return f;
	}
	
	
	/**
	 * Generate features based the ratios between each components
	 * @param f
	 * @param index
	 * @return
	 */
	public FeatureVector makeLengthRatio(FeatureVector f, int index) {		
		URI uri = f.getUri();
		String path = uri.getPath();
		String query = uri.getQuery();
		String domain = uri.getHost();
		String url = f.getUrl();
		
		//6 different ratios
		double[] ratios = new double[6];
		ratios[0] = getLengthRatio(query, path);
		ratios[1] = getLengthRatio(query, domain);
		ratios[2] = getLengthRatio(query, url);
		ratios[3] = getLengthRatio(path, domain);
		ratios[4] = getLengthRatio(path, url);
		ratios[5] = getLengthRatio(domain, url);
		
		String[] ratioNames = {"length_ratio_query_path", "length_ratio_query_domain", "length_ratio_query_url", "length_ratio_path_domain",
				"length_ratio_path_url", "length_ratio_domain_url"};
		
		for ( int i = 0; i < ratios.length; i++ ) {
			// Each ratio is the first part's length over the second's, in the order listed in
			// ratioNames.
			f.addFeature(index + i, ratios[i], ratioNames[i]);
		}
		
		if ( this.numLengthRatioFeatures == 0 )
			this.numLengthRatioFeatures = ratios.length;
		
		return f;
	}
	
	/**
	 * Generate the character Continuity rate
	 * @param f
	 * @param index
	 * @return
	 */
	public FeatureVector makeCharCont(FeatureVector f, int index) {
		double cc = getCharacterContinuity(f.getUrl());
		
		int skip = 0;
		f.addFeature(index+skip++, cc, "character_continuity");
		
		if ( this.numCharContFeatures == 0 )
			this.numCharContFeatures = skip;
		
		return f;
	}
	
	/**
	 * Calculate character continuity
	 * @param url: the input url
	 * @return character continuity
	 */
	public double getCharacterContinuity(String url) {
		// The result is the sum of the longest run in each class (letters, digits, others) divided
		// by the length. For example, "ab12cd" gives (2+2+0)/6 ≈ 0.667.
		double cont = 0;
		
		if ( url == null || url.length() == 0 )
			return cont;
		
		//charset: 0:alphabet, 1:numbers, 2:others
		int[] max = new int[3];
		int[] count = new int[3];
		
		//previous charset
		int pCharset = getCharset(url.charAt(0));
		count[pCharset]++;
		
		for ( int i = 1; i < url.length(); i++ ) {
			Character c = url.charAt(i);
			int cCharset = getCharset(c);
			
			if ( pCharset == cCharset ) {
				count[pCharset]++;
			} else {
				//update previous
				for ( int j = 0; j < max.length; j++ ) {
					max[j] = Math.max(max[j], count[j]);
					count[j] = 0;
				}
				//add current
				count[cCharset]++;
			}
			pCharset = cCharset;
		}
		
		//evaluate the last group
		max[pCharset] = Math.max(max[pCharset], count[pCharset]);
		
		for ( int m: max ) {
			cont += m;
		}
		cont = cont / url.length();
		
		return cont;		
	}
	
	/**
	 * Assign different charsets based on character
	 * @param c : the character
	 * @return the charset
	 */
	public int getCharset(Character c) {
		if ( Character.isLetter(c) )
			return 0;
		if ( Character.isDigit(c) )
			return 1;
		return 2;
	}
	
	/**
	 * Calculate the ratio of digits in the input
	 * @param url: the input url
	 * @return the ratio of digits
	 */
	public double getDigitRatio(String url) {

		if ( url == null )
			return 0;
		
		int numDigits = getDigitCount(url);
		
		// For example, "a1b2" gives 0.5. Null and empty input give 0.
		if ( url.length() > 0 ) {
			return (double) numDigits / url.length();
		}
		return 0;		
	}
	
	/**
	 * Get the count of digits in the URL
	 * @param url
	 * @return
	 */
	public int getDigitCount(String url) {
		if ( url == null )
			return 0;
		
		int numDigits = 0;
		for ( int i = 0; i < url.length(); i++ ) {
			char c = url.charAt(i);
			if ( Character.isDigit(c) )
				numDigits++;
		}
		
		return numDigits;
	}
	
	/**
	 * Count the occurrence of a string pattern in another string
	 * @param url: the input url
	 * @param matches: the pattern/string to be matched
	 * @return the total occurrence
	 */
	public int getOccurrence(String url, String matches) {
		// This counts characters removed, so it equals the match count only for one-character
		// patterns. A null url throws NullPointerException.
		return url.length() - url.replace(matches, "").length();
	}
	
	/**
	 * Get the number of features generated from Lexical class
	 * @return
	 */
	public int getNumFeatures() {
		// The sum only runs when numFeatures is 0. Since it starts at 43, the stored value is
		// returned as is.
		if ( this.numFeatures == 0 ) {
			this.numFeatures = this.numLengthFeatures
					+ this.NS.length
					+ this.numDigitRatioFeatures
					+ this.numUrlFeatures;
		}		
		return this.numFeatures;
	}
	
	/**
	 * Calculate the ratio between two lengths
	 * @param url1
	 * @param url2
	 * @return
	 */
	public double getLengthRatio(String url1, String url2) {
		double length1, length2;
		double ratio = 0.0;
		
		if ( url1 == null )
			length1 = 0;
		else 
			length1 = getLength(url1);
		
		if ( url2 == null )
			length2 = 0;
		else
			length2 = getLength(url2);
		
		
		// The result is 0 when either part is null or empty, so a division by zero never occurs.
		// For example, path "/a/b" (4) over a URL of 20 characters gives 0.2.
		if ( ( length1 * length2 ) > 0.0 )
			ratio = length1 / length2;
		
		return ratio;
	}
	
	/**
	 * Get the length of the url
	 * @param url: the target url
	 * @return the length of the url
	 */
	public int getLength(String url) {
		if ( url == null )
			return 0;
		
		return url.length();
	}
	
	/**
	 * Always returns 0
	 * @param uri
	 * @return
	 */
	public int getNumTld(URI uri) {
		return 0;
	}
	
	/**
	 * Calculate the alphabet entropy for URL
	 * @param url
	 * @return the information entropy of the url
	 */
	public double getEntropy(String url) {				
		double entropy = 0.0;
		double[] prob = new double[26];		
		
		// Only ASCII a-z, case-folded, are counted. Other letters and all non-letters are ignored
		// but still enlarge the denominator.
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (Character.isLetter(c)) {
				int index = Character.toLowerCase(c);
				if (index >= 'a' && index <= 'z') {
					prob[index-'a']++;
				}
			}
		}

		for (int i = 0; i < prob.length; i++) {
			// This uses a base-10 log over the full length. "abc" gives log10(3) ≈ 0.477. An empty
			// string gives 0/0 = NaN, which passes the p != 0 test. A null string throws.
			double p = prob[i] / url.length();
			if (p != 0) {
				entropy += p * Math.log10(p);
			}
		}
		
		entropy = -1 * entropy;
		return entropy;
	}
	
	/**
	 * Test the class
	 * @param args
	 */
	public static void main(String[] args) {
		Lexical l = new Lexical();
		System.out.println(l.getEntropy("abc"));
	}
	
	public void printFeatureLengths()
	{
		System.out.println("Num Digit features: " + this.numLengthFeatures);
		System.out.println("Num char occurrence features: " + this.NS.length);
		System.out.println("Num Digit count features: " + this.numDigitCountFeatures);
		System.out.println("Num Digit ratio features: " + this.numDigitRatioFeatures);
		System.out.println("Num length ratio features: " + this.numLengthRatioFeatures);
		System.out.println("Num token length features: " + this.numTokenLengthFeatures);
		System.out.println("Num token number features: " + this.numTokenNumberFeatures);
		System.out.println("Num dld features: " + this.numDldLdlFeatures);
		System.out.println("Num char cont features: " + this.numCharContFeatures);
		System.out.println("Num url features: " + this.numUrlFeatures);
		
	}
}
