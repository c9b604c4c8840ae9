/*
 * Reads an update descriptor XML stream into a map with up to five fixed keys (version,
 * versionname, name, url, info), taking the text of each matching direct child of the root
 * element. DOCTYPE declarations are refused where the parser supports that feature, and entity
 * references are left unexpanded.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 描述：解析xml文件的工具类
 */
public class ParseXmlUtil {
	/**
	 * Tag names double as the map keys, so callers look values up with these same constants.
	 */
	public static final String UPDATE_NODE_VERSIONCODE = "version";
	public static final String UPDATE_NODE_VERSIONNAME = "versionname";
	public static final String UPDATE_NODE_APKNAME = "name";
	public static final String UPDATE_NODE_APKURL = "url";
	public static final String UPDATE_NODE_UPDATEINFO = "info";

	public ParseXmlUtil() {

	}

	/**
	 * Only direct children of the root are read, and nested elements are never searched. Unknown
	 * tags are ignored, and a repeated tag overwrites the earlier entry, so the last one wins.
	 */
	public static Map<String, String> parseUpdateXml(InputStream inStream)
			throws Exception {
		Map<String, String> hashMap = new HashMap<String, String>();
		// 实例化一个文档构建器工厂
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明,防止外部实体注入;解析器不支持时忽略
		try {
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
			// 不支持该特性
		}
		factory.setExpandEntityReferences(false);
		// 通过文档构建器工厂获取一个文档构建器
		DocumentBuilder builder = factory.newDocumentBuilder();
		// 通过文档通过文档构建器构建一个文档实例
		Document document = builder.parse(inStream);
		// 获取xml文件根节点
		Element root = document.getDocumentElement();
		// 获得所有子节点
		NodeList childNodes = root.getChildNodes();

		for (int j = 0; j < childNodes.getLength(); j++) {
			// 遍历子节点
			Node childNode = childNodes.item(j);

			// Whitespace text and comments between tags are child nodes too, and this check skips
			// them.
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) childNode;

				// 节点名
				String nodeName = childElement.getNodeName();
				// An empty element such as <info/> has no first child and adds no entry. Only the
				// first child is taken, so text split across several nodes keeps just its first
				// part.
				Node node = childElement.getFirstChild();
				if (node != null) {
					String nodeVal = node.getNodeValue();
					if (UPDATE_NODE_VERSIONCODE.equals(nodeName)) {
						hashMap.put(UPDATE_NODE_VERSIONCODE, nodeVal);
					} else if (UPDATE_NODE_VERSIONNAME.equals(nodeName)) {
						hashMap.put(UPDATE_NODE_VERSIONNAME, nodeVal);
					} else if (UPDATE_NODE_APKNAME.equals(nodeName)) {
						hashMap.put(UPDATE_NODE_APKNAME, nodeVal);
					} else if (UPDATE_NODE_APKURL.equals(nodeName)) {
						hashMap.put(UPDATE_NODE_APKURL, nodeVal);
					} else if (UPDATE_NODE_UPDATEINFO.equals(nodeName)) {
						hashMap.put(UPDATE_NODE_UPDATEINFO, nodeVal);
					}
				}
			}
		}
		return hashMap;
	}
}
