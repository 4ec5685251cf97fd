/*
 * Version-check response: the common envelope plus a data block holding the bundle id, version
 * code, version name and download link.
 */
package com.ixneren.webgame.model;

public class CheckVersionResult extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public String bundle_id;
        public int version_code;
        public String version_name;
        public String dowload_url;
    }
}
