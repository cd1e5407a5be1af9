/*
 * Wraps one app record held as a JSONObject, read through the public static key names. It passes
 * between components as a Parcelable by writing that JSON as a single string.
 */
package privino.tablifiedmarket.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements Parcelable {

    private JSONObject data;
    public static String
    //Appinfo
    id = "id",
            app_id = "app_id",
            name = "name",
            featured = "featured",
            price = "price",
	    rating= "rating",
            content_rating="content_rating",
            downloads = "downloads",
            inAppPurchase = "inAppPurchase",
            inAppPurchase_price = "inAppPurchase_price",
            top_developer = "top_developer",
            version = "version",
            os = "os",
            category = "category",
            developer = "developer",
            lastUpdated = "lastUpdated",
            icon = "icon",

    type="type";
    /**
     * Stays null until setIsFavorites is called.
     */
    public Boolean isFavorites = null;
    /**
     * bitmap and card_color are static, so their setters change the value that every AppInfo sees.
     */
    public static Bitmap bitmap;
    public static int card_color;

    public AppInfo() {

    }

    public AppInfo(Parcel in) {
        try {
            // Malformed text is logged and leaves data null.
            data = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string instead of throwing when the key is missing or data is unset. getInt
     * and getFloat have no such guard and let JSONException through.
     */
    public String getString(String key) throws JSONException {
        String jsonString = "";
        try {
            jsonString = data.getString(key);
        } catch (Exception e) {
        }
        return jsonString;
    }

    public int getInt(String key) throws JSONException {
        return data.getInt(key);
    }

    public boolean hasKey(String key) {
        return data.has(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The JSON text written here is what the Parcel constructor parses back, so data must be
        // set before writing.
        parcel.writeString(data.toString());
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Reads the value as a double; a missing key throws JSONException.
     */
    public double getFloat(String key) throws JSONException {
        return data.getDouble(key);
    }

    public Boolean getIsFavorites() {
        return isFavorites;
    }

    public void setIsFavorites(Boolean isFavorites) {
        this.isFavorites = isFavorites;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getCard_color() {
        return card_color;
    }

    public void setCard_color(int card_color) {
        this.card_color = card_color;
    }
}
