/*
 * Reads the bundled OfflineDataBaseConfig.xml asset and gathers the SQL statements for every
 * database version newer than the one the caller holds. Each Db element's first attribute is taken
 * as its version number, and each qualifying element adds the text of its Sql children, in
 * document order, to one DbVersionInfo.
 */
package ltd.deepblue.eip.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import ltd.deepblue.eip.http.model.enums.DbVersionInfo;

import logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DbVersionParser {
    /**
     * When no element is newer, the result has no Sqls added. Example: with currentDbVerison 2 and
     * Db elements versioned 3 then 4, both elements' Sql texts are collected and DbVersion ends as
     * 4, because each match overwrites it, so the last matching element in document order sets it.
     */
    public static DbVersionInfo readDbVersionInfo(Context context, int currentDbVerison) throws Exception {

        DbVersionInfo dbVersionInfo = new DbVersionInfo();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputStream inStream = context.getAssets().open("OfflineDataBaseConfig.xml");
        Document document;
        // The stream is closed in finally right after parsing, since the DOM is then fully in
        // memory; a parse failure still propagates out of the method.
        try {
            document = builder.parse(inStream);
        } finally {
            inStream.close();
        }
        NodeList nodes = document.getElementsByTagName("Db");
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            // The attribute's position decides the version: item(0) is used whatever its name, and
            // a non-numeric value makes Integer.valueOf throw NumberFormatException out of the
            // method.
            if (!TextUtils.isEmpty(node.getAttributes().item(0).getNodeValue())){
                int newVersion = Integer.valueOf(node.getAttributes().item(0).getNodeValue());
                if (newVersion > currentDbVerison){
                    dbVersionInfo.DbVersion = newVersion;
                    Logger.i("XmlUtils",dbVersionInfo.DbVersion);
                    NodeList childNodeList = node.getChildNodes();
                        for (int j = 0; j < childNodeList.getLength(); j++) {
                            Node child = childNodeList.item(j);
                            if ("Sql".equals(child.getNodeName())) {
                                String sqlText = child.getTextContent();
                                if (!TextUtils.isEmpty(sqlText)){
                                    dbVersionInfo.Sqls.add(sqlText);
                                }
                                Logger.i("XmlUtils",sqlText);
                            }
                        }
                    }

            }
        }

        return dbVersionInfo;
    }
}
