package app.weather;

import java.util.ArrayList;

public final class FileList {
	public ArrayList<FileEntry> files = new ArrayList<FileEntry>();

	public FileList() {
	}
	
	public final String toXml() {
		String xmlBuf = "<filelist>";
		for (FileEntry q : files) {
			String subBuf = "< file>";
			
			if (q.type !=null && !q.type.equalsIgnoreCase("")) {
				subBuf += "<type>".concat(q.type).concat("</type>");
			}
			
			if (q.operation != null && !q.operation.equalsIgnoreCase("")) {
				subBuf += "<operation>".concat(q.operation).concat("</operation>");
			}
		
			if (q.source != null && !q.source.equalsIgnoreCase("")) {
				subBuf += "<source>".concat(q.source).concat("</source>");
			}
		
			if (q.target != null && !q.target.equalsIgnoreCase("")) {
				subBuf += "<target>".concat(q.target).concat("</target>");
			}
			subBuf += "< /file>";
			xmlBuf = xmlBuf +subBuf;
		}

		xmlBuf += "</filelist>";
		return xmlBuf;
	}
}
