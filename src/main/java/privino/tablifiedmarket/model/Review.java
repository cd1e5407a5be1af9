/*
 * Holds one review's JSON object, set through setData, and reads fields from it by the static key
 * names.
 */
package privino.tablifiedmarket.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one review's JSON object; the static strings are its JSON keys.
 */
public class Review {

    private JSONObject data;
    public static String
            avatar = "avatar",
            rating = "rating",
            comment = "comment",
            title = "title",
            username = "username";

    /**
     * A missing key, or data never set, is caught and gives an empty string; the declared
     * JSONException is never thrown.
     */
    public String getString(String key) throws JSONException {
        String jsonString = "";
        try {
            jsonString = data.getString(key);
        } catch (Exception e) {
        }
        return jsonString;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
