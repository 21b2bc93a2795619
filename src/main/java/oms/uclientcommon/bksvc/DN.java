/*
 * String constants used as keys for plugin records (PluginInfo) and version records (VersionInfo).
 * The two nested classes share the strings "version" and "url", and PluginInfo's "name",
 * "packagename", "url", "errcode" and "errmsg" equal keys defined in SN, so the same key string
 * can appear in more than one group.
 */
package oms.uclientcommon.bksvc;

public final class DN {

    public final class PluginInfo {
        public static final String TIME = "time";
        public static final String PACKAGENAME = "packagename";
        public static final String CLASSNAME = "classname";
        public static final String NAME = "name";
        public static final String URL = "url";
        public static final String SIZE = "size";
        public static final String VERSION = "version";
        public static final String DOWNLOADSIZE = "downloadsize";
        public static final String STAT = "stat";
        public static final String ERRCODE = "errcode";
        public static final String ERRMSG = "errmsg";


        public static final String IS_INSTALLED = "is_installed";
        public static final String INSTALL_VERSION = "installedversion";
    }

    public final class VersionInfo {
        public static final String VERSION = "version";
        public static final String URL = "url";
    }
}
