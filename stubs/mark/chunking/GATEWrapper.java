// Stand-in for the GATE noun phrase chunker plugin (Tagger_NP_Chunking, not served on Maven Central): finds noun chunks from the part-of-speech tags of the tokens.
package mark.chunking;

import gate.Annotation;
import gate.Factory;
import gate.Utils;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;
import gate.creole.metadata.CreoleResource;
import gate.util.InvalidOffsetException;

import java.util.List;

/**
 * Marks each noun chunk as a "NounChunk" annotation: a run of determiners, possessives, numbers,
 * adjectives and nouns (POS tags DT, PRP$, POS, CD, JJ*, NN*) up to its last noun.
 */
@CreoleResource(name = "Noun Phrase Chunker", comment = "Adds NounChunk annotations from the Token categories")
public class GATEWrapper extends AbstractLanguageAnalyser {

    @Override
    public void execute() throws ExecutionException {
        List<Annotation> tokens = Utils.inDocumentOrder(document.getAnnotations().get("Token"));
        Annotation first = null;
        Annotation lastNoun = null;
        for (Annotation token : tokens) {
            String category = String.valueOf(token.getFeatures().get("category"));
            if (category.matches("DT|PRP\\$|POS|CD|JJ.?|NN.*") && !"punctuation".equals(token.getFeatures().get("kind"))) {
                first = first == null ? token : first;
                lastNoun = category.startsWith("NN") ? token : lastNoun;
            } else {
                addChunk(first, lastNoun);
                first = null;
                lastNoun = null;
            }
        }
        addChunk(first, lastNoun);
    }

    private void addChunk(Annotation first, Annotation lastNoun) throws ExecutionException {
        if (first == null || lastNoun == null) {
            return;
        }
        try {
            document.getAnnotations().add(first.getStartNode().getOffset(), lastNoun.getEndNode().getOffset(),
                    "NounChunk", Factory.newFeatureMap());
        } catch (InvalidOffsetException e) {
            throw new ExecutionException(e);
        }
    }
}
