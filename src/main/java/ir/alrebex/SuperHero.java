package ir.alrebex;

import org.json.JSONObject;

/**
 * One ringtone or one category, as one JSON object of the ringtone server. A getter whose key the
 * object lacks returns an empty string.
 */
public class SuperHero {

    private final JSONObject json;

    public SuperHero(JSONObject json) {
        this.json = json;
    }

    public String getRingtone_id() {
        return json.optString("ringtone_id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getCatg() {
        return json.optString("catg");
    }

    public String getShare_page() {
        return json.optString("share_page");
    }

    public String getFile_name() {
        return json.optString("file_name");
    }

    public String getSize() {
        return json.optString("size");
    }

    public String getTime() {
        return json.optString("time");
    }

    public String getTozihat() {
        return json.optString("tozihat");
    }

    public String getCatg_cid() {
        return json.optString("catg_cid");
    }

    public String getCatg_name() {
        return json.optString("catg_name");
    }

    public String getCatg_count() {
        return json.optString("catg_count");
    }
}
