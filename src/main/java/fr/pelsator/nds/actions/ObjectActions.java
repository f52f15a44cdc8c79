/*
 * Parses an XML string into a map of NhdsAction objects keyed by action name, filling itself
 * during construction. Each element directly under the root becomes one action built from its
 * name, type and optional arg attributes. A null or empty string, or any parse failure, leaves the
 * map empty or partly filled.
 */
package fr.pelsator.nds.actions;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ObjectActions extends HashMap<String, NhdsAction>	{

	private static final long serialVersionUID = -6275957812244506968L;
	private static final String TAG = "ObjectActions";

    public ObjectActions(String xmlContent)	{
        if(xmlContent == null || xmlContent.isEmpty())	return;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlContent));
			Document doc = db.parse(is);
			Element root = doc.getDocumentElement();
			
			NodeList groups = root.getChildNodes();
			
			for(int i = 0; i < groups.getLength(); i++)	{
				Node node = groups.item(i);
				// Skips text and comment nodes, such as whitespace between elements.
				if(node.getNodeType() != Node.ELEMENT_NODE)	continue;
				// Both name and type attributes must be present; a missing one throws a
				// NullPointerException, which none of the catch blocks below handle.
				String name = node.getAttributes().getNamedItem("name").getTextContent();
				String type = node.getAttributes().getNamedItem("type").getTextContent();
				NhdsAction action = new NhdsAction(name, type);
				if(node.getAttributes().getNamedItem("arg") != null)	{
					action.setArg(node.getAttributes().getNamedItem("arg").getTextContent());
				}
				// A later element with a duplicate name replaces the earlier action.
				put(name, action);
			}
		} catch (ParserConfigurationException e) {
			Log.e(TAG, e.getMessage());
		} catch (SAXException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}

	}
}
