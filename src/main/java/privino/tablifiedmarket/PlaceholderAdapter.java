/*
 * Binds a list of AppInfo entries into a RecyclerView as a header row followed by one card per
 * app, and shows each null entry as a progress row. The adapter also owns the list's layout: it
 * installs a GridLayoutManager whose column count depends on the featured flag, tablet mode and
 * orientation. It watches scrolling and asks its OnLoadMoreListener for more data, and will not
 * ask again until setLoaded is called. Each bound card loads its icon through the shared
 * ImageLoader and colours itself from a Palette of that icon. It shows favourite state from
 * AppDBInterface, opens a detail screen on single click and toggles the favourite on double click.
 */
package privino.tablifiedmarket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONException;

import privino.tablifiedmarket.app_detail.App_Detail_Activity;
import privino.tablifiedmarket.app_detail.App_Detail_Activity_Tab;
import privino.tablifiedmarket.db.AppDBInterface;
import privino.tablifiedmarket.model.AppInfo;

public class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType: adapter position 0 is the header, a null list entry
     * is a progress row, and anything else is an app card.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int VIEW_PROG = 2;
    /**
     * The constructor and orientation_changed each build a new manager, store it here and install
     * it on recyclerView.
     */
    GridLayoutManager llm;
    private ArrayList<AppInfo> listmAppInfos;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private AppDBInterface db;
    private Context ctx;
    /**
     * The scroll listener asks for more items once the last visible position comes within this
     * many positions of the item count.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from a load-more request until setLoaded clears it, so onLoadMore fires once per
     * request.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    RecyclerView recyclerView;
    /**
     * Span lookups compare this with the list size to decide how wide the last adapter position
     * is.
     */
    int total;

    /**
     * False gives the single-column list with coloured card backgrounds and the header_dont_miss
     * header. True gives the multi-column grid on tablets, the adp_card_list_1 cards and the
     * no_header layout.
     */
    private boolean is_not_featured;

    /**
     * Installs a layout manager and item animator on the given RecyclerView, sets up the image
     * options and the database handle, and registers the load-more scroll listener.
     */
    public PlaceholderAdapter(final Context ctx, ArrayList<AppInfo> mAppInfos, RecyclerView recyclerView, boolean is_not_featured, int total) {

        listmAppInfos = mAppInfos;
        this.is_not_featured = is_not_featured;
        this.ctx = ctx;
        this.recyclerView = recyclerView;
        this.total = total;

        // normal adapter
        if (!is_not_featured) {
            recyclerView.setHasFixedSize(true);
            llm = new GridLayoutManager(ctx, 1);
            recyclerView.setItemAnimator(new SlideInUpAnimator());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);
        } else {
            // special adapter

            if (MyActivity.tablet) {
                llm = new GridLayoutManager(ctx, 3);
                llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The header at position 0 spans all 3 columns. Position size() is the
                        // last adapter position, because getItemCount adds one for the header; it
                        // spans the full row while total differs from the list size and one column
                        // once they match. Every other card takes one column. Example: with 10
                        // entries and total 40, position 10 spans 3.
                        return (position == 0
                                ? 3
                                : ((position == listmAppInfos.size()) ? (total == listmAppInfos.size() ? 1 : 3) : 1));
                    }
                });
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setItemAnimator(new SlideInUpAnimator());
                // The count check keeps repeated layout changes from stacking spacing decorations.
                if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new SpacesItemDecoration(10));

                recyclerView.setLayoutManager(llm);
            } else {
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemAnimator(new SlideInUpAnimator());
                llm = new GridLayoutManager(ctx, 1);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(llm);
            }

        }

        // Images are cached in memory and on disk, show the app icon while loading, and are drawn
        // with corner radius 20.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.tablifiedmarket_icon)
                .displayer(new RoundedBitmapDisplayer(20)).build();

        imageLoader = ImageLoader.getInstance();

        db = AppDBInterface.getIntance(ctx);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The manager the list has now, since orientation_changed replaces it.
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = gridLayoutManager.getItemCount();
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                // Example: 21 items with the last visible position at 16 gives 21 <= 16 + 5, so a
                // load is requested. loading is set even when no listener is registered, which
                // blocks further requests until setLoaded.
                if (!loading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached

                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }


    /**
     * Rebuilds the layout manager for the new orientation. The featured list stays single-column,
     * and the other list uses 2 columns in landscape and 3 in portrait, with the same header and
     * last-position span rules as the constructor.
     */
    public void orientation_changed(boolean landscape) {
        if (landscape) {
            if (!is_not_featured) {
                recyclerView.setHasFixedSize(true);
                llm = new GridLayoutManager(ctx, 1);
                recyclerView.setItemAnimator(new SlideInUpAnimator());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(llm);
            } else {
                llm = new GridLayoutManager(ctx, 2);
                llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Same rule as the constructor with 2 columns: the header spans both
                        // columns, and so does the last position while total differs from the list
                        // size.
                        return (position == 0
                                ? 2
                                : ((position == listmAppInfos.size()) ? (total == listmAppInfos.size() ? 1 : 2) : 1));
                    }
                });
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setItemAnimator(new SlideInUpAnimator());
                if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new SpacesItemDecoration(10));

                recyclerView.setLayoutManager(llm);
            }
        } else {

            if (!is_not_featured) {
                recyclerView.setHasFixedSize(true);
                llm = new GridLayoutManager(ctx, 1);
                recyclerView.setItemAnimator(new SlideInUpAnimator());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(llm);

            } else {
                // special adapter

                llm = new GridLayoutManager(ctx, 3);
                llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (position == 0
                                ? 3
                                : ((position == listmAppInfos.size()) ? (total == listmAppInfos.size() ? 1 : 3) : 1));
                    }
                });
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setItemAnimator(new SlideInUpAnimator());
                if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new SpacesItemDecoration(10));

                recyclerView.setLayoutManager(llm);
            }
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
// Only app cards are bound; header and progress rows have nothing to fill.
if (viewHolder instanceof AppViewHolder) {
    try {
        final AppViewHolder holder = (AppViewHolder) viewHolder;
        // Positions are shifted by one for the header, so adapter position i maps to list index i
        // - 1.
        final AppInfo mAppInfos = listmAppInfos.get(i - 1);
        holder.appname.setText(mAppInfos.getString(AppInfo.name));
        holder.developer.setText(mAppInfos.getString(AppInfo.developer));
        // A price of free in any letter case is shown in capitals.
        if (mAppInfos.getString(AppInfo.price).equalsIgnoreCase("free")) {
            holder.price.setText(mAppInfos.getString(AppInfo.price).toUpperCase());
        } else {
            // A paid price such as "$1.5" shows as "$ 1.50". A price that is not numeric shows
            // as it is.
            String justPrice = mAppInfos.getString(AppInfo.price);
            justPrice = justPrice.replace("$", "");
            try {
                float amount = Float.parseFloat(justPrice);
                holder.price.setText("$ " + String.format("%.2f", amount));
            } catch (NumberFormatException e) {
                holder.price.setText(mAppInfos.getString(AppInfo.price));
            }
        }
        if (MyActivity.tablet) {
            if (!is_not_featured) {
                // The description view is only looked up for tablet featured cards (see
                // AppViewHolder). The literal text null is skipped, and any other text is rendered
                // as HTML.
                if (!mAppInfos.getString("description").equals("null")) {
                    holder.description.setText(Html.fromHtml(mAppInfos
                            .getString("description")));
                }
            }
        }

        // A missing or non-numeric rating shows no stars.
        try {
            holder.rating.setRating(Float.parseFloat(mAppInfos
                    .getString(AppInfo.rating)));
        } catch (NumberFormatException e) {
            holder.rating.setRating(0);
        }
        String img_url;
        if (mAppInfos.getString(AppInfo.icon).startsWith("//")) {
            img_url = "https:"
                    + mAppInfos.getString(AppInfo.icon);
        } else {
            img_url = mAppInfos.getString(AppInfo.icon);
        }
        if (!img_url.startsWith("http")) {
            img_url = "https://" + img_url;
        }
        // Passes the adapter position, so load_img also writes into list index i - 1.
        load_img(img_url, holder.thumb, i, holder.cardView);

        // The stored favourite state overrides the entry's flag on every bind. Featured and other
        // cards use different drawables for a marked heart.
        if (db.isFav(mAppInfos)) {
            listmAppInfos.get(i - 1).setIsFavorites(true);
            if (!is_not_featured) {
                holder.fav.setImageResource(R.drawable.app_detail_heart_unmark);
            } else {
                holder.fav.setImageResource(R.drawable.card_heart_blue);
            }
        } else {
            listmAppInfos.get(i - 1).setIsFavorites(false);
            holder.fav.setImageResource(R.drawable.ic_fav_unmark);

        }


        // The listeners capture i and holder, so they act on the entry bound at this position at
        // bind time.
        holder.cardView.setOnClickListener(new DoubleClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onSingleClick() {
                if (MyActivity.tablet) {
                    Intent in = new Intent(ctx, App_Detail_Activity_Tab.class);
                    try {

                        in.putExtra("data",
                                listmAppInfos.get(i - 1).getString(AppInfo.app_id)
                        );
                        in.putExtra("dev_name",
                                listmAppInfos.get(i - 1).getString(AppInfo.developer));
                        in.putExtra("app_name", listmAppInfos.get(i - 1)
                                .getString(AppInfo.name));

                        // The icon drawable is kept in a static field on Favorite before the
                        // detail screen starts.
                        Favorite.tranImg = holder.thumb.getDrawable();
                        // From Lollipop on, the icon, name and developer views are shared with the
                        // detail screen under the transition names trans, trans1 and trans2. ctx
                        // must be a MyActivity for the cast.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Pair<View, String> p1 = Pair.create(holder.thumb, "trans");
                            Pair<View, String> p2 = Pair.create(holder.appname, "trans1");
                            Pair<View, String> p3 = Pair.create(holder.developer, "trans2");


                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation((MyActivity) ctx, p1, p2, p3);
                            ctx.startActivity(in, options.toBundle());
                        } else {
                            ctx.startActivity(in);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On phones, App_Detail_Activity opens with the same extras and the same
                    // transition.
                    Intent in = new Intent(ctx, App_Detail_Activity.class);
                    try {
                        in.putExtra("data",
                                listmAppInfos.get(i - 1).getString(AppInfo.app_id)
                        );
                        in.putExtra("dev_name",
                                listmAppInfos.get(i - 1).getString(AppInfo.developer));
                        in.putExtra("app_name", listmAppInfos.get(i - 1)
                                .getString(AppInfo.name));

                        Favorite.tranImg = holder.thumb.getDrawable();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Pair<View, String> p1 = Pair.create(holder.thumb, "trans");
                            Pair<View, String> p2 = Pair.create(holder.appname, "trans1");
                            Pair<View, String> p3 = Pair.create(holder.developer, "trans2");

                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation((MyActivity) ctx, p1, p2, p3);
                            ctx.startActivity(in, options.toBundle());
                        } else {
                            ctx.startActivity(in);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onDoubleClick() {
                // Favourites toggle only in the pro version. After makeFavorite the database is
                // read again, so the icon matches what was stored.
                if (MyActivity.pro_version) {
                    makeFavorite(mAppInfos,
                            holder.cardView);
                    if (db.isFav(mAppInfos)) {
                        listmAppInfos.get(i - 1).setIsFavorites(true);
                        if (!is_not_featured) {
                            holder.fav.setImageResource(R.drawable.app_detail_heart_unmark);
                        } else {
                            holder.fav.setImageResource(R.drawable.card_heart_blue);
                        }
                    } else {
                        listmAppInfos.get(i - 1).setIsFavorites(false);
                        holder.fav.setImageResource(R.drawable.ic_fav_unmark);

                    }

                }
            }
        });
    } catch (Exception e) {

    }

}


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_ITEM) {
            if (is_not_featured) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adp_card_list_1, viewGroup, false);

                vh = new AppViewHolder(v);

            } else {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adp_card_list, viewGroup, false);

                vh = new AppViewHolder(v);
            }

        } else if (viewType == TYPE_HEADER) {
            // Both layouts are inflated for the other list, and the no_header layout replaces
            // header_dont_miss.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_dont_miss, viewGroup, false);
            if (is_not_featured) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.no_header, viewGroup, false);
            }
            vh = new VHHeader(v);

        } else {
            // Any other type, which is VIEW_PROG, gets the progress layout.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adp_recycler_progress, viewGroup, false);

            vh = new ProgressViewHolder(v);

        }

        return vh;
    }

    /**
     * Loads img_url into img. When loading finishes, the icon is shown and stored on list entry i
     * - 1. A Palette colour is applied to the card on the featured list or to the image background
     * otherwise, and is saved as the card colour.
     */
    public void load_img(final String img_url, final ImageView img, final int i, final CardView cardView) {

        imageLoader.displayImage(img_url, img, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  final Bitmap nLoadedImage) {


                        // doInBackground is empty, so this task only moves the work below into
                        // onPostExecute on the main thread.
                        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {


                            @Override
                            protected Void doInBackground(Void... nParams) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void nResult) {
                                super.onPostExecute(nResult);

                                // generate with a listener returns before the palette is ready, so
                                // the bitmap lines after this block usually run first.
                                Palette.from(nLoadedImage).generate(new Palette.PaletteAsyncListener() {

                                    public void onGenerated(Palette palette) {
                                        try {


                                            // Dark vibrant is tried first, then dark muted. If
                                            // both are missing, getRgb on the null muted swatch
                                            // throws and the catch uses dark gray.
                                            Palette.Swatch dvs = palette.getDarkVibrantSwatch();
                                            if (dvs != null) {
                                                if (!is_not_featured) {
                                                    cardView.setCardBackgroundColor(dvs.getRgb());
                                                } else {
                                                    img.setBackgroundColor(dvs.getRgb());
                                                }
                                                listmAppInfos.get(i - 1).setCard_color(dvs.getRgb());
                                            } else {
                                                Palette.Swatch dms = palette.getDarkMutedSwatch();
                                                if (!is_not_featured) {
                                                    cardView.setCardBackgroundColor(dms.getRgb());
                                                } else {
                                                    img.setBackgroundColor(dms.getRgb());
                                                }
                                                listmAppInfos.get(i - 1).setCard_color(dms.getRgb());
                                            }

                                        } catch (Exception e) {
                                            if (!is_not_featured) {
                                                cardView.setCardBackgroundColor(Color.DKGRAY);
                                            } else {
                                                img.setBackgroundColor(Color.DKGRAY);
                                            }
                                            listmAppInfos.get(i - 1).setCard_color(Color.DKGRAY);
                                        }
                                    }

                                });

                                listmAppInfos.get(i - 1).setBitmap(nLoadedImage);
                                img.setImageBitmap(nLoadedImage);
                            }
                        };
                        asyncTask.execute();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // A failed load starts the same request again with the same arguments.
                        load_img(img_url, img, i, cardView);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        // Adds one extra position for the header at 0.
        return listmAppInfos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with entries [A, null], position 0 is the header, 1 is card A and 2 is a
        // progress row.
        return isPositionHeader(position) ? TYPE_HEADER : listmAppInfos.get(position - 1) == null ? VIEW_PROG : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private AppInfo getItem(int position) {
        return listmAppInfos.get(position - 1);
    }


    /**
     * Must be called once a requested load has finished; until then the scroll listener asks for
     * nothing more.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Toggles the favourite in the database and reports the change in a Snackbar on v. Any
     * exception, such as a failed name lookup, is swallowed and then no Snackbar appears.
     */
    private void makeFavorite(AppInfo applicationInfo, View v) {
        try {
            if (db.isFav(applicationInfo)) {
                db.removeFav(applicationInfo);
                Snackbar.make(v, applicationInfo.getString(AppInfo.name) + " removed from favorites",
                        Snackbar.LENGTH_LONG).show();
            } else {

                db.addToFav(applicationInfo);
                Snackbar.make(v, applicationInfo.getString(AppInfo.name) + " added to favorites",
                        Snackbar.LENGTH_LONG).show();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the card views by id. description is only looked up on tablets for the featured
     * list, the one case onBindViewHolder uses it, and stays null otherwise.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        protected TextView appname, developer, price;
        protected ImageView thumb, fav;
        protected RatingBar rating;
        protected CardView cardView;
        protected TextView description;

        public AppViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.adp_card_list_card);
            appname = (TextView) v.findViewById(R.id.adp_card_list_appname);
            developer = (TextView) v.findViewById(R.id.adp_card_list_developer);
            fav = (ImageView) v.findViewById(R.id.adp_card_list_fav);
            thumb = (ImageView) v.findViewById(R.id.adp_card_list_img);
            price = (TextView) v.findViewById(R.id.adp_card_list_pricetv);
            rating = (RatingBar) v.findViewById(R.id.adp_card_list_rating);

            if (MyActivity.tablet) {
                if (!is_not_featured) {
                    description = (TextView) v.findViewById(R.id.adp_card_list_description);
                }
            }
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    class VHHeader extends RecyclerView.ViewHolder {
        public VHHeader(View itemView) {
            super(itemView);
        }
    }

}
