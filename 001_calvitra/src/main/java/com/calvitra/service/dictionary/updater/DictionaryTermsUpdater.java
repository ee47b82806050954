/*
 * Builds a DictionaryTerms XML document from a JSON tree of groups and terms and hands it to
 * Dictionary.updateFile for the given dictionary id. The input's top-level childNodes array holds
 * groups, each group's childNodes array holds its terms, and each node keeps its fields under an
 * attributes object. Every group becomes a Group element with Name and Description, followed by
 * one Term element per term carrying Id, Name, Description and a numeric dictionaryTermType
 * attribute. A missing required key makes org.json throw JSONException, so updateFile is never
 * reached for that input.
 */
package com.calvitra.service.dictionary.updater;

import com.calvitra.dictionary.Dictionary;
import com.calvitra.dictionary.dto.DictionaryResult;
import com.calvitra.dictionary.util.DictionaryFileUtils;
import com.calvitra.enums.DictionaryTermType;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Service
public class DictionaryTermsUpdater extends DictionaryUpdater {

	@Override
	public DictionaryResult update(Integer dictionaryId, String bpJSON) throws ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// setFeature throws ParserConfigurationException when the parser implementation does not
		// support a feature, which is why update declares that exception.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();

		Element root = doc.createElement("DictionaryTerms");
		doc.appendChild(root);

		JSONObject json = new JSONObject(bpJSON);
		JSONArray groups = json.getJSONArray("childNodes");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);

			// rawName and rawDescription are both required; getString throws if either is absent.
			String groupName = group.getJSONObject("attributes").getString("rawName");
			String groupDescription = group.getJSONObject("attributes").getString("rawDescription");
			Element groupElement = doc.createElement("Group");
			Element groupNameElement = doc.createElement("Name");
			groupNameElement.appendChild(doc.createCDATASection(DictionaryFileUtils.escapeBPCDataText(groupName)));
			groupElement.appendChild(groupNameElement);
			Element groupDescElement = doc.createElement("Description");
			groupDescElement.appendChild(doc.createCDATASection(DictionaryFileUtils.escapeBPCDataText(groupDescription)));
			groupElement.appendChild(groupDescElement);
			// The group is attached before its terms are added, and Name and Description are
			// appended first, so each Group lists its Term elements after them.
			root.appendChild(groupElement);


			JSONArray terms = group.getJSONArray("childNodes");
			for (int j = 0; j < terms.length(); j++) {
				JSONObject term = terms.getJSONObject(j);

				String termId = term.getJSONObject("attributes").getString("rawId");
				String termName = term.getJSONObject("attributes").getString("rawName");
				String termDescription = term.getJSONObject("attributes").getString("rawDescription");

				// dictionaryTermType is optional: without it the term defaults to STRING; with it
				// the integer is mapped through DictionaryTermType.fromValue.
				DictionaryTermType dictionaryTermType = DictionaryTermType.STRING;
				if (term.getJSONObject("attributes").has("dictionaryTermType")) {
					dictionaryTermType = DictionaryTermType.fromValue(term.getJSONObject("attributes").getInt("dictionaryTermType"));
				}

				Element termElement = doc.createElement("Term");
				termElement.setAttribute("dictionaryTermType", String.valueOf(dictionaryTermType.getValue()));
				Element termIdElement = doc.createElement("Id");
				termIdElement.appendChild(doc.createCDATASection(DictionaryFileUtils.escapeBPCDataText(termId)));
				termElement.appendChild(termIdElement);
				Element termNameElement = doc.createElement("Name");
				termNameElement.appendChild(doc.createCDATASection(DictionaryFileUtils.escapeBPCDataText(termName)));
				termElement.appendChild(termNameElement);
				Element termDescElement = doc.createElement("Description");
				termDescElement.appendChild(doc.createCDATASection(DictionaryFileUtils.escapeBPCDataText(termDescription)));
				termElement.appendChild(termDescElement);
				groupElement.appendChild(termElement);
			}
		}
		// The third constructor argument is passed as null, and the result of updateFile is
		// returned unchanged.
		Dictionary.File newFile = new Dictionary.File(dictionaryId, doc, null);
		return Dictionary.updateFile(newFile);

	}
}
