/*
 * Checks how the URL feature extractors number and fill a FeatureVector. Lexical fills slots 1 to
 * 43. Tokens, built from Lexical's feature count, names its slots from 44 on. Training mode adds
 * tokens to the dictionary, while classification mode leaves it unchanged. A second test pins the
 * string helpers on small inputs.
 */
package cic.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.HashMap;

import org.junit.Test;

public class FeatureRulesTest {

	@Test
	public void lexicalFillsOneTo43AndTokensFollow() {
		String url = "http://ads.example.com/banner/728x90/ad.gif?cid=10&size=728x90";
		// The URL is wrapped in single quotes and paired with a label, as in dataset lines.
		FeatureVector f = new FeatureVector("ad", "'" + url + "'");
		Lexical lexical = new Lexical();
		lexical.makeVector(f);
		HashMap<Integer, String> names = f.getVectorName();
		assertEquals(43, names.size());
		for (int i = 1; i <= 43; i++)
			assertNotNull(names.get(i));
		assertEquals("length_url", names.get(1));
		assertEquals("url_num_query_params", names.get(43));

		Tokens tokens = new Tokens(lexical.getNumFeatures());
		tokens.makeVector(f, true);
		assertEquals("num_tokens", names.get(44));
		assertEquals("num_numeric_tokens", names.get(45));
		assertEquals("token_http", names.get(46));

		assertEquals(url.length(), f.getFeature(1), 0);
		// Two slashes after the scheme, plus one after the host, after banner and after 728x90,
		// give 5.
		assertEquals(5, f.getFeature(8), 0); // num_occurrence_of_/
		assertEquals(2, f.getFeature(43), 0); // two query parameters
		assertEquals(12, f.getFeature(44), 0);
		assertEquals(1, f.getFeature(45), 0); // only "10" is numeric
		// The dictionary maps a token to its slot; 728x90 occurs in the path and in the size
		// parameter, so its count is 2.
		assertEquals(2, f.getFeature(tokens.getDictionary().get("728x90")), 0);

		// Classifying adds no dictionary entry for an unseen token.
		int size = tokens.getDictSize();
		tokens.makeVector(new FeatureVector("http://unseen.example.org/"), false);
		assertEquals(size, tokens.getDictSize());
	}

	@Test
	public void sequenceAndContinuityRules() {
		Lexical lexical = new Lexical();
		// In a1b2c, 1b2 is the one digit-letter-digit run, and a1b and b2c are the two
		// letter-digit-letter runs.
		assertArrayEquals(new int[] { 1, 2 }, lexical.getDldAndLdl("a1b2c"));
		// The slash breaks both patterns, so both counts are zero.
		assertArrayEquals(new int[] { 0, 0 }, lexical.getDldAndLdl("a1/b2"));
		assertEquals(4.0 / 6, lexical.getCharacterContinuity("ab12cd"), 1e-9);
		// Three distinct, equally frequent characters give log10(3), so the entropy uses base 10.
		assertEquals(Math.log10(3), lexical.getEntropy("abc"), 1e-9);
	}
}
