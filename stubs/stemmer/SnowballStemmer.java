// Stand-in for the GATE Snowball stemmer plugin (Stemmer_Snowball, not served on Maven Central); the stemming is handed on to OpenNLP's Snowball stemmer.
package stemmer;

import gate.Annotation;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;
import gate.creole.metadata.CreoleResource;

import java.util.Locale;

/**
 * Adds to every Token its English Snowball stem as the feature "stem".
 */
@CreoleResource(name = "Snowball Stemmer", comment = "Adds the Snowball stem of each Token")
public class SnowballStemmer extends AbstractLanguageAnalyser {

    @Override
    public void execute() throws ExecutionException {
        opennlp.tools.stemmer.snowball.SnowballStemmer stemmer =
                new opennlp.tools.stemmer.snowball.SnowballStemmer(opennlp.tools.stemmer.snowball.SnowballStemmer.ALGORITHM.ENGLISH);
        for (Annotation token : document.getAnnotations().get("Token")) {
            Object string = token.getFeatures().get("string");
            if (string != null) {
                token.getFeatures().put("stem", stemmer.stem(string.toString().toLowerCase(Locale.ROOT)).toString());
            }
        }
    }
}
