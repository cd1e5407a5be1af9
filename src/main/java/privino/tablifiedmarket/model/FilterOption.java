/*
 * Holds the user's filter choices as strings, where each default value means no filter, and turns
 * them into request parameters with createRequest. It is a Parcelable: writeToParcel and the
 * Parcel constructor handle the six strings in the same order, so adding a field means changing
 * both in step.
 */
package privino.tablifiedmarket.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FilterOption implements Parcelable {

    private String type = "ALL",
            price = "ALL",
            rating = "",
            download = "0",
            isInAPP = "NO", exclude = "";


    /**
     * downloadIndex is neither written to the Parcel nor cleared by reset, so it is lost when
     * parcelled and survives a reset.
     */
    private int downloadIndex = 0;

    /**
     * Restores the defaults that createRequest treats as no filter.
     */
    public void reset() {
        type = "ALL";
        price = "ALL";
        rating = "";
        download = "0";
        isInAPP = "NO";
        exclude = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public FilterOption() {
    }

    public FilterOption(Parcel in) {
        type = in.readString();
        download = in.readString();
        exclude = in.readString();
        price = in.readString();
        isInAPP = in.readString();
        rating = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(download);
        parcel.writeString(exclude);
        parcel.writeString(price);
        parcel.writeString(isInAPP);
        parcel.writeString(rating);
    }

/**
 * Appends an &name=value pair for each field that differs from its default, comparing without
 * regard to case, and returns an empty string when all fields are default. Example: download 1000
 * and price FREE, with the rest at default, give &download=1000&price=FREE.
 */
public String createRequest() {

        String requestString = "";

        if (!download.equalsIgnoreCase("0")) {
            requestString += "&download=" + download;
        }
        if (!price.equalsIgnoreCase("ALL")) {
            requestString += "&price=" + price;
        }
        if (!type.equalsIgnoreCase("ALL")) {
            requestString += "&type=" + type;
        }

        // Any non-empty rating is sent, including one made only of spaces.
        if (rating.length() > 0) {
            requestString += "&rating=" + rating;
        }
        if (!isInAPP.equalsIgnoreCase("NO")) {
            requestString += "&inapp=" + isInAPP;
        }
        // Only exclude is URL-encoded, so a space becomes a plus sign; the other values are
        // appended as given. Exclude text that is blank is left out.
        if (exclude.trim().length() > 0) {
            try {
                requestString += "&exclude=" + URLEncoder.encode(exclude, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return requestString;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }


    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getIsInAPP() {
        return isInAPP;
    }

    public void setIsInAPP(String isInAPP) {
        this.isInAPP = isInAPP;
    }

    public String getExclude() {
        return exclude;
    }

    public void setExclude(String exclude) {
        this.exclude = exclude;
    }

    public static final Parcelable.Creator<FilterOption> CREATOR = new Parcelable.Creator<FilterOption>() {
        public FilterOption createFromParcel(Parcel in) {
            return new FilterOption(in);
        }

        public FilterOption[] newArray(int size) {
            return new FilterOption[size];
        }
    };

    public void setDownloadIndex(int i) {
        this.downloadIndex = i;
    }
    public int getDownloadIndex() {
        return this.downloadIndex;
    }
}
