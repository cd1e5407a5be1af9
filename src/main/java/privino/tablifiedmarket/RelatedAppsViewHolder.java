/*
 * Holds the views of one app card in a RecyclerView row, looked up by id once when the holder is
 * made, so that binding code can set the name, developer, thumbnail, rating, favourite icon and
 * price without searching again.
 */
package privino.tablifiedmarket;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class RelatedAppsViewHolder extends RecyclerView.ViewHolder {
    protected CardView cardView;
    protected TextView appname;
    protected TextView developer;
    protected ImageView thumb;
    protected RatingBar rating;
    protected ImageView fav;
    protected TextView price;

    /**
     * The row must come from a layout with all seven adp_card_list ids, because a missing one
     * leaves its field null.
     */
    public RelatedAppsViewHolder(final View v) {
        super(v);
        cardView = (CardView) v.findViewById(R.id.adp_card_list_card);
        appname = (TextView) v.findViewById(R.id.adp_card_list_appname);
        developer = (TextView) v.findViewById(R.id.adp_card_list_developer);
        thumb = (ImageView) v.findViewById(R.id.adp_card_list_img);
        rating = (RatingBar) v.findViewById(R.id.adp_card_list_rating);
        fav = (ImageView) v.findViewById(R.id.adp_card_list_fav);
        price = (TextView) v.findViewById(R.id.adp_card_list_pricetv);
    }
}
