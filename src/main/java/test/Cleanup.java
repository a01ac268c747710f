/*
 * Reads a labelled URL dataset and prints, with an ad label, each URL that java.net.URI can parse.
 * main opens ./dataset.txt relative to the working directory; getTestset strips each line's label
 * prefix and enclosing characters; makeUri prints the URL only when parsing succeeds.
 */
package test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public class Cleanup {

    static final String datasetFile = "./dataset.txt";
    public static void main(String args[]) throws Exception {
        File dataset = new File(datasetFile);
        getTestset(dataset);
    }

    public static void getTestset(File f) throws Exception {
        try (BufferedReader br = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = br.readLine()) != null) {

                // process the line.
                String[] split = new String[2];

                // Offsets are the label length plus one separator: ad skips 3, malad and nonad
                // skip 6. A line that starts with neither ad nor mal is read as nonad, and one
                // shorter than its offset throws.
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

                // Drops the first and last character, so 'x.com' becomes x.com.
                makeUri(split[1].substring(1, split[1].length() - 1));
            }
        }
    }

    public static void makeUri(String url) throws URISyntaxException, MalformedURLException {
        URI uri = null;
        boolean err = false;
        try {
            uri = new URI(url);
            uri.getHost();
        } catch (URISyntaxException e) {
            err = true;
        } finally {
            if (!err)
                System.out.println("ad,'" + url + "'");
        }
    }
}
