/*
 * Shows MenuItem entries in a single row layout, both in the closed spinner and in its drop-down.
 * Rows are reused when the spinner offers one, and the layout must contain list_menu_icon and
 * list_menu_title.
 */
package privino.tablifiedmarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import privino.tablifiedmarket.model.MenuItem;

/**
 * Shows each menu entry as its icon and title, both in the spinner and in its drop-down list.
 */
public class SpinnerMenuAdapter extends ArrayAdapter<MenuItem> {
    private int layoutResId;

    public SpinnerMenuAdapter(Context ctx, int layoutResId, ArrayList<MenuItem> items) {
        super(ctx, layoutResId, items);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    /**
     * A row is inflated only when none is offered for reuse. A reused row gets both its icon and
     * its title set again, so it shows no values from an earlier entry.
     */
    private View getRow(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false leaves it to the parent to attach the returned row.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        MenuItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.list_menu_icon)).setImageResource(item.getDrawable());
        ((TextView) convertView.findViewById(R.id.list_menu_title)).setText(item.getTitle());
        return convertView;
    }
}
