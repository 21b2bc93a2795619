package app.weather;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpgradeUtils {
	public String packageId = null;

	public UpgradeUtils(){
	}

	public UpgradeUtils(String packageId) {
		this.packageId = packageId;
	}

	static public Bitmap loadIcon(String fileName, String iconName) {
		ZipFile zipFile = null;
		try{
			if (iconName==null) {
				iconName = "Icon.png";
			}

			zipFile = new ZipFile(fileName);
			ZipEntry zipEntry = null;
			Enumeration<? extends ZipEntry> en = zipFile.entries();
			boolean hasFound = false;
			while ((!hasFound)) {
				if (!en.hasMoreElements()) {
					break;
				}
				else {
					zipEntry = en.nextElement();
					if (zipEntry.getName().endsWith(iconName)) {
						hasFound = true;
					}
				}
			}

			if (hasFound) {
				return BitmapFactory.decodeStream(zipFile.getInputStream(zipEntry));
			}
		}catch(IOException ioe){
			Log.e("UpgradeUtils", "IOException", ioe);
		} finally {
			closeQuietly(zipFile);
		}

		return null;
	}

	static public UpgradePackageInfo readConfigXml(String fileName) {
		UpgradePackageInfo pi = new UpgradePackageInfo();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(fileName);
		} catch (IOException e2) {
			Log.e("UpgradeUtils", "IOException", e2);
			return pi;
		}

		ZipEntry zipEntry = zipFile.getEntry("config.xml");
		if (zipEntry == null) {
			closeQuietly(zipFile);
			return pi;
		}
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		builderFactory.setNamespaceAware(true);
		DocumentBuilder builder;
		try {
			builder = builderFactory.newDocumentBuilder();

			Document doc = builder.parse(zipFile.getInputStream(zipEntry));

			NodeList widgetlist = doc.getElementsByTagName("widget");
			if (widgetlist != null && widgetlist.getLength() > 0) {
				Node widgetNode = widgetlist.item(0);
				if (widgetNode != null) {
					for (int i=0; i<widgetNode.getAttributes().getLength(); i++) {
						Node subnode = widgetNode.getAttributes().item(i);
						if (subnode.getLocalName().equalsIgnoreCase("id")) {
							pi.packageId = subnode.getNodeValue();
						}
						if (subnode.getLocalName().equalsIgnoreCase("version")) {
							pi.version = subnode.getNodeValue();
						}					
					}
				}
			}

			NodeList namelist = doc.getElementsByTagName("name");
			if (namelist != null && namelist.getLength() > 0) {
				Node widgetNode = namelist.item(0);
				if (widgetNode != null) {
					pi.appName = widgetNode.getFirstChild().getNodeValue();
				}
			}

			NodeList iconlist = doc.getElementsByTagName("icon");
			if (iconlist != null && iconlist.getLength() > 0) {
				Node iconNode = iconlist.item(0);
				if (iconNode != null) {
					for (int i=0; i<iconNode.getAttributes().getLength(); i++) {
						Node subnode = iconNode.getAttributes().item(i);
						if (subnode.getLocalName().equalsIgnoreCase("src")) {
							pi.iconPath = subnode.getNodeValue();
						}
					}
				}
			}

		} catch (ParserConfigurationException e) {
			Log.e("UpgradeUtils", "ParserConfigurationException", e);
		}
		catch (SAXException e) {
			Log.e("UpgradeUtils", "SAXException", e);
		} catch (IOException e) {
			Log.e("UpgradeUtils", "IOException", e);
		} finally {
			closeQuietly(zipFile);
		}

		return pi;
	}

	static public UpgradePackageInfo readPlistInfo(String fileName) {
		UpgradePackageInfo pi = new UpgradePackageInfo();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(fileName);
			ZipEntry zipEntry = null;
			Enumeration<? extends ZipEntry> en = zipFile.entries();
			boolean hasFound = false;
			while ((!hasFound)) {
				if (!en.hasMoreElements()) {
					break;
				}
				else {
					zipEntry = en.nextElement();
					if (zipEntry.getName().endsWith("Info.plist")) {
						hasFound = true;
					}
				}
			}

			if (hasFound) {
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
				builderFactory.setNamespaceAware(true);
				DocumentBuilder builder;
				try {
					builder = builderFactory.newDocumentBuilder();

					Document doc = builder.parse(zipFile.getInputStream(zipEntry));

					NodeList keylist = doc.getElementsByTagName("key");
					if (keylist!= null) {
						for (int i=0; i<keylist.getLength(); i++){
							Node keyNode = keylist.item(i);
							String n = keyNode.getFirstChild().getNodeValue();

							if (null!=keyNode && n.equalsIgnoreCase("CFBundleIdentifier")) {
								Node sibling = keyNode.getNextSibling();
								while (null!=sibling) {
									String sn = sibling.getLocalName();
									if (null!=sn && sn.equalsIgnoreCase("string")) {
										pi.packageId = sibling.getFirstChild().getNodeValue();
										if (pi.packageId!=null) {
											pi.packageId = pi.packageId.replace('.', '_');
										}
										break;
									}

									sibling = sibling.getNextSibling();
								}
							}

							if (null!=keyNode && n.equalsIgnoreCase("CFBundleName")) {
								Node sibling = keyNode.getNextSibling();
								while (null!=sibling) {
									String sn = sibling.getLocalName();
									if (null!=sn && sn.equalsIgnoreCase("string")) {
										pi.appName = sibling.getFirstChild().getNodeValue();
										break;
									}

									sibling = sibling.getNextSibling();
								}
							}

							if (null!=keyNode && n.equalsIgnoreCase("CFBundleVersion")) {
								Node sibling = keyNode.getNextSibling();
								while (null!=sibling) {
									String sn = sibling.getLocalName();
									if (null!=sn && sn.equalsIgnoreCase("string")) {
										pi.version = sibling.getFirstChild().getNodeValue();
										break;
									}

									sibling = sibling.getNextSibling();
								}
							}
						}
					}
				} catch (ParserConfigurationException e) {
					Log.e("UpgradeUtils", "ParserConfigurationException", e);
				}
				catch (SAXException e) {
					Log.e("UpgradeUtils", "SAXException", e);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(zipFile);
		}		

		return pi;
	}

	private static void closeQuietly(ZipFile zipFile) {
		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (IOException e) {
				Log.e("UpgradeUtils", "IOException", e);
			}
		}
	}

	public String toXml() {
		if (packageId == null || packageId.equalsIgnoreCase("")) {
			return "";
		}

		StringBuilder xmlBuf = new StringBuilder();
		xmlBuf.append("<component>").append(packageId).append("</component>");
		return xmlBuf.toString();
	}

}
