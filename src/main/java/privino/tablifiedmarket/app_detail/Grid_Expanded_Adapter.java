/*
 * Supplies the rows of a grid of app details, each row showing a fixed heading and icon beside the
 * matching string from the list passed in.
 */
package privino.tablifiedmarket.app_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import privino.tablifiedmarket.R;

/**
 * Position i pairs details.get(i) with heads[i] and imgs[i], so the list must follow the
 * order Version, Size, Downloads, Rating, Updated, In-App $. More than six entries makes getView
 * throw ArrayIndexOutOfBoundsException.
 */
public class Grid_Expanded_Adapter extends BaseAdapter {

    LayoutInflater inf;
    int[] imgs = {R.drawable.ic_version, R.drawable.ic_size, R.drawable.ic_downloads, R.drawable.ic_rated,
            R.drawable.ic_date, R.drawable.ic_iap};
    String[] heads = {"Version", "Size", "Downloads", "Rating", "Updated", "In-App $"};
    ArrayList<String> details ;

    /**
     * The list is kept by reference, so later changes to it appear once the adapter is notified of
     * the change.
     */
    public Grid_Expanded_Adapter(Context ctx, ArrayList<String> details) {
        inf = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.details=details;
    }

    @Override
    public int getCount() {
        // The row count follows details, so four entries show only Version, Size, Downloads and
        // Rating.
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id of the icon at this position, not the detail text.
        return imgs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View v = inf.inflate(R.layout.adp_app_detail_expanded, null);
        ((TextView) v.findViewById(R.id.adp_app_detail_expanded_head)).setText(heads[position]);
        ((ImageView) v.findViewById(R.id.adp_app_detail_expanded_iv)).setImageResource(imgs[position]);
        ((TextView) v.findViewById(R.id.adp_app_detail_expanded_detail)).setText(details.get(position));
        return v;
    }

}
