// Stand-in for the XML rule parser (com.b.a.a is not served); only what the app calls.
package com.b.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs rules over a namespace-aware SAX parse: each element's path is matched exactly against the
 * rules' paths, and matching rules are called in list order.
 */
public final class d<T> {
    private final Map<String, List<b<T>>> byPath = new HashMap<String, List<b<T>>>();

    public d(List<? extends b<T>> rules) {
        for (b<T> rule : rules) {
            List<b<T>> list = byPath.get(rule.getPath());
            if (list == null)
                byPath.put(rule.getPath(), list = new ArrayList<b<T>>());
            list.add(rule);
        }
    }

    /** Parses the document, handing target to every rule that fires. */
    public void parse(InputStream in, final T target) throws IOException, SAXException {
        XMLReader reader;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            reader = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException unsupported) {
            // a parser without these features reads no external entities anyway
        }
        reader.setContentHandler(new DefaultHandler() {
            private final ArrayList<String> paths = new ArrayList<String>();
            private final ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attrs) {
                String parent = paths.isEmpty() ? "" : paths.get(paths.size() - 1);
                String path = parent + "/" + step(uri, localName);
                paths.add(path);
                texts.add(new StringBuilder());
                List<b<T>> rules = byPath.get(path);
                if (rules == null)
                    return;
                for (b<T> rule : rules) {
                    if (rule.getKind() == c.TAG) {
                        rule.a(true, target);
                    } else if (rule.getKind() == c.ATTRIBUTE) {
                        String[] names = rule.getAttributes();
                        for (int i = 0; i < names.length; i++)
                            rule.a(i, value(attrs, names[i]), target);
                    }
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                if (!texts.isEmpty())
                    texts.get(texts.size() - 1).append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                String path = paths.remove(paths.size() - 1);
                String text = texts.remove(texts.size() - 1).toString();
                List<b<T>> rules = byPath.get(path);
                if (rules == null)
                    return;
                for (b<T> rule : rules) {
                    if (rule.getKind() == c.CHARACTER)
                        rule.a(text, target);
                    else if (rule.getKind() == c.TAG)
                        rule.a(false, target);
                }
            }
        });
        reader.parse(new InputSource(in));
    }

    private static String step(String uri, String localName) {
        return ((uri == null) || uri.equals("")) ? localName : "[" + uri + "]" + localName;
    }

    /** An attribute by "name" or "[namespace uri]name". */
    private static String value(Attributes attrs, String name) {
        if (name.startsWith("[")) {
            int end = name.indexOf(']');
            return attrs.getValue(name.substring(1, end), name.substring(end + 1));
        }
        return attrs.getValue("", name);
    }
}
