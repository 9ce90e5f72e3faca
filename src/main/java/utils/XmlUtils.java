package utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the direct children of a DOM element by tag name.
 */
public final class XmlUtils {
    private XmlUtils() {
    }

    /** The first child element of parent named tag, or null. */
    public static Element getChildElement(Element parent, String tag) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && tag.equals(child.getNodeName())) {
                return (Element) child;
            }
        }
        return null;
    }

    /** The trimmed text of the first child element of parent named tag, or null without one. */
    public static String getChildText(Element parent, String tag) {
        Element child = getChildElement(parent, tag);
        return child == null ? null : child.getTextContent().trim();
    }
}
