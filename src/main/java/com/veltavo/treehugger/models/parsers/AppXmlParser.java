/*
 * Builds an App from the definition XML in one pass over the root's direct children, handled by
 * tag in a fixed order: nav items, data sources, blocks, then views. Views come last because each
 * segment looks up its blocks by id in the app, so a block must already be put before a view can
 * place it. Data sources, tables and fields are built by reflection from the class names listed
 * for their type. Block settings are built from the block's own setting class. Every one of these
 * is created through a constructor that takes the attribute map.
 */
package com.veltavo.treehugger.models.parsers;

import com.veltavo.treehugger.datasource.DataSource;
import com.veltavo.treehugger.datasource.Field;
import com.veltavo.treehugger.datasource.PrimaryTable;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.other.App;
import com.veltavo.treehugger.models.other.ESView;
import com.veltavo.treehugger.models.other.Nav;
import com.veltavo.treehugger.models.other.Segment;
import com.veltavo.treehugger.models.other.settings.Setting;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads the app definition into the models. The root "app" holds a "nav" with its "item"s, the
 * "dataSource"s with their "table"s (a remote one with a "primary" is a secondary table) and
 * "field"s, the "block"s with their "setting"s, and the
 * "view"s with their "segment"s, whose "blocks" attribute lists block ids top to bottom. Each
 * element's attributes are the keys its model reads.
 */
public class AppXmlParser {
    private static final String CLASSTAG = AppXmlParser.class.getSimpleName();
    private static final String DATASOURCE_PKG = "com.veltavo.treehugger.datasource.";

    /** Data source type to the classes of its source, tables and fields. */
    private static final HashMap<String, String[]> sDataSourceClassesByType = new HashMap<String, String[]>();

    static {
        sDataSourceClassesByType.put("local", new String[] {"local.LocalDataSource", "local.LocalPrimaryTable", "local.LocalField"});
        sDataSourceClassesByType.put("remote", new String[] {"remote.RemoteDataSource", "remote.RemotePrimaryTable", "remote.RemoteField",
                "remote.RemoteSecondaryTable"});
    }

    public App parse(InputStream is) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
        Element root = document.getDocumentElement();
        App app = new App(getAttributes(root));
        // Items are added in document order, so item indexes follow the XML.
        for (Element element : getChildren(root, "nav")) {
            Nav nav = app.getNav(getAttributes(element));
            for (Element item : getChildren(element, "item")) {
                nav.addItem(getAttributes(item));
            }
        }
        // A source of unknown type is skipped with a warning instead of failing the whole parse.
        for (Element element : getChildren(root, "dataSource")) {
            DataSource dataSource = parseDataSource(element);
            if (dataSource != null) app.putDataSource(dataSource);
        }
        for (Element element : getChildren(root, "block")) {
            app.putBlock(parseBlock(element));
        }
        for (Element element : getChildren(root, "view")) {
            ESView view = new ESView(getAttributes(element));
            for (Element segmentElement : getChildren(element, "segment")) {
                String anchor = segmentElement.getAttribute("anchor");
                Segment segment = new Segment(anchor);
                // The list is trimmed and then split on runs of whitespace, so " b1  b2 " gives b1
                // and b2. An empty attribute gives one empty id, which the length check keeps out
                // of the warning.
                for (String blockID : segmentElement.getAttribute("blocks").trim().split("\\s+")) {
                    Block block = app.getBlockByBlockID(blockID);
                    if (block != null) {
                        // The flag is set on the shared block each time it is placed. A block
                        // placed in several segments therefore keeps the value from the last
                        // segment parsed.
                        block.setIsMiddleBlock("middle".equals(anchor));
                        segment.addBlock(block);
                    } else if (blockID.length() > 0) {
                        LogMgr.warn(CLASSTAG, "View " + view.getViewID() + " names no block " + blockID);
                    }
                }
                view.putSegment(anchor, segment);
            }
            app.putView(view);
        }
        return app;
    }

    private Block parseBlock(Element element) throws Exception {
        Block block = Block.getBlockWithAttributes(getAttributes(element));
        Class settingClass = block.getSettingClass();
        int instance = 0;
        for (Element settingElement : getChildren(element, "setting")) {
            HashMap<String, String> attributes = getAttributes(settingElement);
            // A setting without its own "instance" gets its position among all of the block's
            // settings. For example, the third setting gets "2" even if an earlier setting gave
            // its own instance.
            if (!attributes.containsKey("instance")) attributes.put("instance", Integer.toString(instance));
            instance++;
            // A block without a setting class ignores its setting elements, but they still count
            // toward the instance numbers.
            if (settingClass != null) {
                Setting setting = (Setting) settingClass.getConstructor(HashMap.class).newInstance(attributes);
                setting.setOwner(block);
                block.addSetting(setting);
            }
        }
        return block;
    }

    private DataSource parseDataSource(Element element) throws Exception {
        String[] classes = sDataSourceClassesByType.get(element.getAttribute("type"));
        if (classes == null) {
            LogMgr.warn(CLASSTAG, "Unknown data source type " + element.getAttribute("type"));
            return null;
        }
        // Any reflection failure, such as a missing class or constructor, propagates and fails the
        // whole parse.
        DataSource dataSource = (DataSource) newInstance(classes[0], getAttributes(element));
        for (Element tableElement : getChildren(element, "table")) {
            // A table with a "primary" reads its rows inside that table's document.
            boolean secondary = tableElement.hasAttribute("primary") && classes.length > 3;
            // The secondary table class must be a PrimaryTable subtype for this cast to succeed.
            PrimaryTable table = (PrimaryTable) newInstance(classes[secondary ? 3 : 1], getAttributes(tableElement));
            for (Element fieldElement : getChildren(tableElement, "field")) {
                table.addField((Field) newInstance(classes[2], getAttributes(fieldElement)));
            }
            dataSource.addPrimaryTable(table);
        }
        return dataSource;
    }

    private static Object newInstance(String className, HashMap<String, String> attributes) throws Exception {
        // Every data source, table and field class needs a public constructor that takes a
        // HashMap.
        return Class.forName(DATASOURCE_PKG + className).getConstructor(HashMap.class).newInstance(attributes);
    }

    static HashMap<String, String> getAttributes(Element element) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Node node = map.item(i);
            // Attribute names become keys exactly as written, and values are the raw DOM values.
            attributes.put(node.getNodeName(), node.getNodeValue());
        }
        return attributes;
    }

    static List<Element> getChildren(Element parent, String tagName) {
        List<Element> children = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Only direct children are taken, in document order. Deeper elements and text or
            // comment nodes are ignored.
            if (node instanceof Element && tagName.equals(node.getNodeName())) children.add((Element) node);
        }
        return children;
    }
}
