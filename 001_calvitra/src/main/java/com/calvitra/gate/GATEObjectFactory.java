/*
 * Builds ready-to-run GATE analysis pipelines for an Apache Commons object pool and deletes them
 * again. A static block sets the plugins folder from the classpath and initialises GATE once.
 * makeObject registers plugins, creates processing resources and adds them in run order to a new
 * serial controller with its own corpus. It finds grammar and list files under the classpath
 * folder gate.
 */
package com.calvitra.gate;

import com.calvitra.utils.CommonUtils;

import gate.Corpus;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.ProcessingResource;
import gate.creole.Plugin;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialAnalyserController;
import gate.util.GateException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.pool.PoolableObjectFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

@Slf4j
public class GATEObjectFactory implements PoolableObjectFactory {
	
	static {
		try {
			ClassLoader classLoader = GATEObjectFactory.class.getClassLoader();
			ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver(classLoader);
			Gate.setPluginsHome(new File(resourcePatternResolver.getResource(
					"classpath:gate/plugins").getURL().toURI()));
			Gate.init();
		} catch (GateException | IOException | URISyntaxException e) {
			log.error(CommonUtils.getStackTrace(e));
		}
	}

	@Override
	public Object makeObject() throws Exception {
		
		// A plugin must be registered before its resource classes can be created by name; this
		// repeats on every makeObject call.
		registerPlugin("ANNIE");
		
		SerialAnalyserController annieController = (SerialAnalyserController) Factory.createResource
			    ("gate.creole.SerialAnalyserController", Factory.newFeatureMap(),
			     Factory.newFeatureMap(), "ANNIE_" + gate.Gate.genSym());	
		log.debug("Creating a GATE analyser : {}", annieController.hashCode());

		// The controller runs its resources in the order they are added. Existing annotations are
		// cleared first, and tokens, lookups and sentences exist before tagging, transduction and
		// orthographic matching.
		String[] PR_NAMES={
				"gate.creole.annotdelete.AnnotationDeletePR",
				"gate.creole.tokeniser.DefaultTokeniser",
				"gate.creole.gazetteer.DefaultGazetteer",
				"gate.creole.splitter.SentenceSplitter",
				"gate.creole.POSTagger",
				"gate.creole.ANNIETransducer",
				"gate.creole.orthomatcher.OrthoMatcher"
			};		
		for(int i=0;i<PR_NAMES.length;i++) {
			FeatureMap params = Factory.newFeatureMap();
			// The lowercased class name picks the parameters: the sentence splitter gets UTF-8
			// plus its own grammar and gazetteer lists, the POS tagger may run without input
			// annotations, and the rest keep their defaults.
			if(PR_NAMES[i].toLowerCase().contains("sentence")){
				params.put("encoding", StandardCharsets.UTF_8.name());
				params.put("transducerURL", getURIResource("jape/sentenceSplitter/grammar/main.jape"));
				params.put("gazetteerListsURL", getURIResource("jape/sentenceSplitter/gazetteer/lists.def"));
			}else if(PR_NAMES[i].toLowerCase().contains("postagger")){
				params.put("failOnMissingInputAnnotations", false);
			}			
			ProcessingResource pr = (ProcessingResource)Factory.createResource(PR_NAMES[i],params);
			annieController.add(pr);
		}
		
		// These run after the standard chain, in this order: a hash gazetteer, then the
		// noun-phrase grammar, then the plain-language grammar.
		addJapeResource(annieController, "lists.def", "com.ontotext.gate.gazetteer.HashGazetteer", "listsURL");
		addJapeResource(annieController, "noun_phrase.jape", "gate.creole.Transducer", "grammarURL");
		addJapeResource(annieController, "plain_language.jape", "gate.creole.Transducer", "grammarURL");
		
		// The stemmer and chunker come from two further plugins and run last.
		registerPlugin("Stemmer_Snowball");
		ProcessingResource pr = (ProcessingResource) Factory.createResource("stemmer.SnowballStemmer",
				Factory.newFeatureMap());
		annieController.add(pr);	
		
		registerPlugin("Tagger_NP_Chunking");
		pr = (ProcessingResource) Factory.createResource("mark.chunking.GATEWrapper",
				Factory.newFeatureMap());
		annieController.add(pr);
		
		// Each controller gets its own empty corpus, which destroyObject deletes before the
		// controller itself.
		Corpus corpus = (Corpus) Factory.createResource("gate.corpora.CorpusImpl");
		annieController.setCorpus(corpus);
		
		return annieController;
	}

	@Override
	public void destroyObject(Object object) {
		log.debug("Destroying GATE analyser : {}", object.hashCode());		
		// Deleting the controller deletes its processing resources too; its corpus is deleted first.
		SerialAnalyserController annieController = (SerialAnalyserController) object;
		Factory.deleteResource(annieController.getCorpus());
		Factory.deleteResource(annieController);
	}

	@Override
	public boolean validateObject(Object object) {
		log.debug("Validating GATE analyser : {}", object.hashCode());		
		// Always true, so the pool never discards an analyser on validation.
		return true;
	}

	@Override
	public void activateObject(Object object) {
		log.debug("Activating GATE analyser : {}", object.hashCode());
	}

	@Override
	public void passivateObject(Object object) {
		log.debug("Passivating GATE analyser : {}", object.hashCode());
	}
	
	/**
	 * Resolves a path relative to the classpath folder gate, so jape/lists.def becomes
	 * classpath:gate/jape/lists.def; getURL throws an IOException when the resource cannot be
	 * found.
	 */
	public URL getURIResource(String resource) throws IOException{
        ClassLoader classLoader = GATEObjectFactory.this.getClass().getClassLoader();
		ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver(classLoader);
		Resource propertiesFileResource
			= resourcePatternResolver.getResource("classpath:gate/"+resource);
		return propertiesFileResource.getURL();
	}
	
	private void addJapeResource(SerialAnalyserController annieController, String japeFilename, String className, String paramName)
			throws ResourceInstantiationException, IOException {
		// paramName is the URL parameter the class expects: listsURL for the gazetteer and
		// grammarURL for transducers.
		FeatureMap params = Factory.newFeatureMap();
		params.put(paramName, getURIResource("jape/" + japeFilename));
		ProcessingResource japePR = (ProcessingResource) Factory.createResource(className, params);
		annieController.add(japePR);
	}

	private void registerPlugin(String directoryName) throws MalformedURLException, GateException {
		log.debug("Registering plugin {}", directoryName);
		File pluginFolder = new File(Gate.getPluginsHome().getPath() + File.separator + directoryName);
		// A missing folder raises an IllegalStateException that ends makeObject, so no analyser is
		// created.
		if (!pluginFolder.exists() || !pluginFolder.isDirectory()) {
			log.info("Pluginfolder not found {}", directoryName);
			throw new IllegalStateException("Plugin folder not found:" + pluginFolder);
		}
		URL pluginURL = pluginFolder.toURI().toURL();

		Gate.getCreoleRegister().registerPlugin(new Plugin.Directory(pluginURL));
	}	

}
