package app.weather;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.weather.upgrade.UpgradePackageMng;

public final class VersionInfo implements Comparable {
	private int major;
	private int minor;
	private String tag;

	public VersionInfo(UpgradePackageMng upgradePackageManagement ,String versionInfo) {
		Pattern p = Pattern.compile("(([0-9]{2})\\.([0-9]{2})){1}(\\.([a-zA-Z]{0,10}))?");
		Matcher m = p.matcher(versionInfo);
		if (true == m.find()) {
			String maj = m.group(2);
			String min = m.group(3);

			major = Integer.parseInt(maj,10);
			minor = Integer.parseInt(min,10);

			if (5==m.groupCount()) {
				tag = m.group(5);
			}
		}
	}

	private static int tagRank(String t) {
		int rank = 0;
		if (null == t) {
			rank =  0;
		}
		else if (t.equalsIgnoreCase("alpha")) {
			rank =  1;
		}
		else if (t.equalsIgnoreCase("beta")) {
			rank =  2;
		}
		else if (t.equalsIgnoreCase("release")) {
			rank =  3;
		}
		else {
			rank = 0;
		}

		return rank;
	}

	public final int compareVersion(VersionInfo v) {
		int result = 0;
		if (major>v.major) {
			result=1;
		}
		else if (major==v.major) {
			if (minor>v.minor) {
				result=1;
			}
			else if (minor==v.minor) {
				int l = tagRank(tag);
				int r = tagRank(v.tag);
				if (l>r) {
					result=1;
				}
				else if (l==r) {
					result=0;
				}
				else {
					result=-1;
				}
			}
			else {
				result=-1;
			}
		}
		else {
			result=-1;
		}

		return result;
	}

	@Override
	public final int compareTo(Object another) {
		return compareVersion((VersionInfo)another);
	}

	@Override
	public final String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(String.format("%02d", major)).append('.').append(String.format("%02d", minor));
		if (null!=tag) {
			strBuilder.append('.').append(tag);
		}
		return strBuilder.toString();
	}
}
