/*
 * Sorts activity XML nodes by their DateTime attribute and collapses them into the list used for
 * the final XML. Old-format nodes survive only when marked as a doc set, and single-line events
 * pass through as they are. Multi-line events with the same DateTime string are merged by
 * processGroup into the group's first node. The merge edits that first node's attributes in place,
 * and the caller's input list is reordered by the sort.
 */
package com.calvitra.spring;

import com.calvitra.entity.AnalysisEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * this class is used to merge the activity nodes of an event into a single node when generating the final xml.
 */
public class ActivityFilter {

	private ActivityFilter() {
			
	}
		
	/*
	 * combine all the node within one event into a single node
	 */
	public static List<Node> combineNodes(List<Node> changeOverTimeNodes) {
		List<Node> combinedNodes = new LinkedList<>();
		List <Node> nodeGroup = new LinkedList<>();
		
		// Orders two elements by their parsed DateTime, falling back to plain string comparison
		// when either value cannot be parsed; any pair that is not two Elements is ordered by node
		// name.
		class dateCompare implements Comparator<Node>{
			@Override
			public int compare(Node node1, Node node2) {

				if (node1 instanceof Element && node2 instanceof Element) {

					Element ele1 = (Element) node1;
					Element ele2 = (Element) node2;

					// compare the raw strings if the date parsing fails
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
					Date date1 = null;
					Date date2 = null;
					try {
						date1 = formatter.parse(ele1.getAttribute("DateTime"));
						date2 = formatter.parse(ele2.getAttribute("DateTime"));
						return date1.compareTo(date2);
					} catch (ParseException e) {
						return ele1.getAttribute("DateTime").compareTo(ele2.getAttribute("DateTime"));
					}
					
				}
				
				return node1.getNodeName().compareTo(node2.getNodeName());
			}
			
		}
		Comparator<Node> comp = new dateCompare();
		// Sorting in place puts nodes with equal DateTime next to each other, which the loop below
		// relies on because it only compares each node with the group's first node.
		changeOverTimeNodes.sort(comp);
		
		for ( int i = 0; i < changeOverTimeNodes.size(); i++) {
			Node testNode = changeOverTimeNodes.get(i);
			// A missing EventID attribute gives an empty string, and parseInt then throws
			// NumberFormatException.
			int eventId = Integer.parseInt(((Element)testNode).getAttribute("EventID"));
			
			// A node without EventFormat, or with a value below 2 such as "1", counts as old; "2"
			// or higher goes through the grouping logic.
			boolean oldEvent = true;
			if (((Element)testNode).hasAttribute("EventFormat")) {
				int eventFormat = Integer.parseInt(((Element)testNode).getAttribute("EventFormat"));
				if (eventFormat >= 2)
					oldEvent = false;
			}
			
			if (oldEvent) {
				// A pending group is flushed here only when this is the last node, so the merged
				// node is added before this one.
				if (i + 1 == changeOverTimeNodes.size() && !nodeGroup.isEmpty())
					combinedNodes.add(processGroup(nodeGroup));
				// An old-format node is dropped unless isDocSet is "true" in any letter case.
				if (((Element)testNode).getAttribute("isDocSet").equalsIgnoreCase("true")) {
					combinedNodes.add(testNode);
				}
				
			} else {
				
				// Single-line events are never merged and go straight to the output.
				if (AnalysisEvent.isSingleLineEvent(eventId)) {
					if (i + 1 == changeOverTimeNodes.size() && !nodeGroup.isEmpty())
						combinedNodes.add(processGroup(nodeGroup));
					combinedNodes.add(testNode);				
				}  else {
					// multiple lines per event
					if (nodeGroup.isEmpty()) {
						nodeGroup.add(testNode);
						
						if (i + 1 == changeOverTimeNodes.size())
							combinedNodes.add(processGroup(nodeGroup));
					} else {
						String testNodeDate = ((Element)testNode).getAttribute("DateTime");
						String groupNodeDate = ((Element)nodeGroup.get(0)).getAttribute("DateTime");
							
						// Grouping compares the raw DateTime strings, so two values that parse to
						// the same instant but are written differently end up in separate groups.
						if (testNodeDate.equals(groupNodeDate)) {
							nodeGroup.add(testNode);
							
							if (i + 1 == changeOverTimeNodes.size())
								combinedNodes.add(processGroup(nodeGroup));							
						} else {
							// A new DateTime closes the current group: it is merged, the list is
							// cleared, and a new group starts with this node.
							combinedNodes.add(processGroup(nodeGroup));
							nodeGroup.clear();
							nodeGroup.add(testNode);
							
							if (i + 1 == changeOverTimeNodes.size())
								combinedNodes.add(processGroup(nodeGroup));
						}				
					}				
				}
			}
		}		
	
		return combinedNodes;
	}
	
	/*
	 * merge all the nodes in a node group into a single node
	 */
	public static Node processGroup(List<Node> nodeGroup) {
		// The group's first node is reused as the result, and every merged attribute is written
		// onto it, so the caller's node is changed rather than copied.
		Node processedNode = nodeGroup.get(0);
		String event = ((Element)processedNode).getAttribute("Event");
		String docSet = ""; // constructed locally
		
		// Only a group of more than one node gets the ", affecting:" suffix and the list of names;
		// a single node keeps its Event text.
		if (nodeGroup.size() > 1)
			event = event + ", affecting:";
		
		for (int i = 0; i < nodeGroup.size(); i++) {
			Node testNode = nodeGroup.get(i);
			
			int eventId = Integer.parseInt(((Element)testNode).getAttribute("EventID"));
			
			// Each non-doc-set node overwrites DocName and docId, so the last such node in the
			// group wins.
			if (!((Element)testNode).getAttribute("isDocSet").equalsIgnoreCase("true")) {
				((Element) processedNode).setAttribute("DocName", ((Element)testNode).getAttribute("DocName"));
				((Element) processedNode).setAttribute("docId", ((Element)testNode).getAttribute("docId"));
			}
			
			// New-doc and saved-doc events only set DocSetName, taken from a doc-set node's name,
			// and are never added to the list of affected items.
			if (AnalysisEvent.isNewDocEvent(eventId) || AnalysisEvent.isSavedDocEvent(eventId)) {
				if (((Element)testNode).getAttribute("isDocSet").equalsIgnoreCase("true")) {
					((Element) processedNode).setAttribute("DocSetName", ((Element)testNode).getAttribute("name"));
				}
				
				continue;
			}
			
			// append all the doc names to the affected items
			if (nodeGroup.size() > 1 ) {
				if (!((Element)testNode).getAttribute("name").isEmpty()) {
					if ("true".equals(((Element)testNode).getAttribute("isDocSet"))) {
						String folderName = ((Element)testNode).getAttribute("name");
						// Only the most recent append is checked, so a folder name is skipped when
						// the text already ends with it.
						if (!event.endsWith(" " + folderName))
							event = event + " " + folderName;
					} else {
						// not BP events
						if (!AnalysisEvent.isBPEvent(eventId))
							event = event + " " + ((Element)testNode).getAttribute("docSetName")
									+ " :: " + ((Element)testNode).getAttribute("name");
					}
						
					((Element) processedNode).setAttribute("Event", event);
				}
				
				// Builds a comma-separated docSetNameField: names A then B give "A" and then
				// "A,B". The attribute is written before the trailing comma is added, so it never
				// ends with one. contains is a substring test, so a name that appears inside an
				// earlier one is skipped.
				if ("true".equals(((Element)testNode).getAttribute("isDocSet")) 
						&& !docSet.contains(((Element)testNode).getAttribute("docSetName"))) {
					// merge the docSetNameField
					docSet = docSet + ((Element)testNode).getAttribute("docSetName");
					((Element) processedNode).setAttribute("docSetNameField", docSet);
					docSet = docSet + ",";
				}
			}
		}
		
		return processedNode;
		
	}
}
