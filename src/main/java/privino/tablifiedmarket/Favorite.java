/*
 * Shows the favourite apps stored in the local database as a card list and lets the user open or
 * unfavourite each one. onCreate sets up the toolbar, grid and ads, then calls fetch_list, which
 * loads the favourites and either goes through parseResponse and updateUI to attach a new
 * FavAdapter or shows the empty-result view. The adapter binds each AppInfo into a FavViewHolder:
 * it normalises the icon URL, fills in name, developer, price and rating, and sets a heart whose
 * single tap opens the detail screen and whose double tap removes the favourite. After a removal,
 * fetch_list runs again and rebuilds the adapter from the database, so listmAppInfos is always the
 * list the current adapter reads.
 */
package privino.tablifiedmarket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import privino.tablifiedmarket.app_detail.App_Detail_Activity;
import privino.tablifiedmarket.app_detail.App_Detail_Activity_Tab;
import privino.tablifiedmarket.db.AppDBInterface;
import privino.tablifiedmarket.model.AppInfo;

public class Favorite extends AppCompatActivity {

    /**
     * Rows the adapter binds; fetch_list replaces it on every load, and FavAdapter reads this
     * field directly rather than a copy.
     */
    private List<AppInfo> listmAppInfos;

    public class ContactInfo {
    }


    AppDBInterface db;
    /**
     * Static slot for the tapped card's thumbnail drawable, written just before the detail screen
     * starts; being static, it keeps that drawable referenced after this activity closes until the
     * next tap overwrites it.
     */
    public static Drawable tranImg;
    FavAdapter fav_adp;
    RecyclerView recList;
    Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // Closes the activity directly and uses the default back handling only if finish throws.
        try{
            finish();
        }catch(Exception e){
            super.onBackPressed();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // When this callback arrives with landscape or portrait orientation, the screen closes
        // instead of laying itself out again, so the list is never rebuilt for the new size.
        if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE){
            finish();
        }
        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            finish();
        }
    }


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState){
        // Window features have to be requested before setContentView, so the transition setup runs
        // ahead of super.onCreate and the layout inflation. The same transition is used for the
        // shared-element enter and exit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

            getWindow().setSharedElementExitTransition(TransitionInflater.from(this).inflateTransition(R.transition.change_trans));
            getWindow().setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.change_trans));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_favorite);

        // Kept in a field because the adapter checks favourite state and removes entries through
        // it while binding and on clicks.
        db = AppDBInterface.getIntance(this);
        toolbar = (Toolbar)findViewById(R.id.act_fav_toolbar);

        if(toolbar!=null){
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Favorite Apps");
            toolbar.setTitleTextColor(Color.WHITE);

            // The back arrow raises the home item, and onOptionsItemSelected turns that into
            // onBackPressed.
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }

        // Phones show one card per row; tablets get a three-column grid with 10 of spacing added
        // by SpacesItemDecoration.
        if(!MyActivity.isTablet(this)){
            recList = (RecyclerView) findViewById(R.id.act_fav_card_list);
            recList.setHasFixedSize(true);

            GridLayoutManager gm = new GridLayoutManager(this, 1);

            recList.setLayoutManager(gm);
        }
        else{
            recList = (RecyclerView) findViewById(R.id.act_fav_card_list);
            recList.setHasFixedSize(true);
            GridLayoutManager gm = new GridLayoutManager(this, 3);
            recList.addItemDecoration(new SpacesItemDecoration(10));
            recList.setLayoutManager(gm);
        }
        // The list is loaded only after recList has its layout manager, because updateUI attaches
        // the adapter to it.
        fetch_list();

        //for none-pro version
        if(!MyActivity.pro_version){

            // Only the free build requests a banner; the pro build hides the whole ad container
            // rather than leaving an empty slot.
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            findViewById(R.id.adViewlayout).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        // Always returns false, even after handling home, so other handlers are still offered the
        // item.
        return false;
    }

    // fetches the list
    private void fetch_list(){

        //creating list
        listmAppInfos = new ArrayList<AppInfo>();

        // If the database read throws, the empty list created just above stays in place and the
        // empty-result view is shown instead of crashing.
        try{
            listmAppInfos = AppDBInterface.getIntance(this).getAllFavorites();
        }catch(Exception e){

        }
        //showing the list loaded from the database
        if(listmAppInfos.size()>0){
            // Any non-empty result goes through parseResponse, which only forwards to updateUI to
            // build a fresh adapter.
            parseResponse();
        }
        else{
            // When the list is empty, the old adapter is taken off the list, since it would still
            // draw rows that are gone, and the no-result view is made visible.
            recList.setAdapter(null);
            findViewById(R.id.act_fav_noresult).setVisibility(View.VISIBLE);
        }
    }

    // parses the list
    private void parseResponse(){
        updateUI();

    }

    // sets the adapter on the recyclerview
    public void updateUI(){
        // A new adapter is built on every load, so its Pallete_Helper is given the list as it is
        // at that moment.
        fav_adp = new FavAdapter();
        recList.setAdapter(fav_adp);
        // Slides the whole list up over 700 ms each time the adapter is replaced, including after
        // a removal.
        YoYo.with(Techniques.SlideInUp)
                .duration(700)
                .playOn(findViewById(R.id.act_fav_card_list));
    }

    //removes the app from favorites if it is one
    private void makeFavorite(AppInfo applicationInfo,View v) {
        try {
            // Does something only when the app is currently a favourite; for a non-favourite it
            // does nothing. Any exception, including one while building the message, is swallowed.
            if(db.isFav(applicationInfo)==true){
                db.removeFav(applicationInfo);

                // Records can carry their name under AppInfo.name or under "app_name", so the
                // Snackbar text uses whichever is present.
                if(applicationInfo.hasKey(AppInfo.name)){
                    Snackbar.make(v, applicationInfo.getString(AppInfo.name) + " removed from favorites", Snackbar.LENGTH_SHORT).show();
                }else{
                    Snackbar.make(v, applicationInfo.getString("app_name") + " removed from favorites", Snackbar.LENGTH_SHORT).show();
                }

            }

        } catch (Exception e) {}
    }

    // adapter for the favorites list
    class FavAdapter extends RecyclerView.Adapter<FavViewHolder> {

        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options;

        /**
         * Receives each loaded icon bitmap with its row position and colours that row's thumbnail
         * from it.
         */
        protected Pallete_Helper p_help = new Pallete_Helper(listmAppInfos);

        @Override
        public int getItemCount() {
            return listmAppInfos.size();
        }


        @Override
        public void onBindViewHolder(final FavViewHolder favViewHolder,final int position) {
            try{
                // Any exception while binding is caught by the outer catch, which leaves the rest
                // of this row unbound.
                final AppInfo mAppInfos = listmAppInfos.get(position);

                //setting thumbnail to app
                if(mAppInfos.hasKey(AppInfo.icon)){
                    //for providing https in the image url
                    String img_url;
                    if(mAppInfos.getString(AppInfo.icon).startsWith("//")){
                        img_url = "https:"+mAppInfos.getString(AppInfo.icon);
                    }
                    else{
                        img_url = mAppInfos.getString(AppInfo.icon);
                    }
                    if(!img_url.startsWith("http")){
                        img_url = "https://"+img_url;
                    }
                    imageLoader.displayImage(img_url, favViewHolder.thumb, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // Colouring runs only after the bitmap has loaded, with the position
                            // captured at bind time.
                            p_help.color_picker(loadedImage, position, favViewHolder.thumb);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });}
                else{
                    //for providing https in the image url
                    String img_url;
                    // Records without AppInfo.icon use "media_url" instead, normalised the same
                    // way.
                    if(mAppInfos.getString("media_url").startsWith("//")){
                        img_url = "https:"+mAppInfos.getString("media_url");
                    }
                    else{
                        img_url = mAppInfos.getString("media_url");
                    }
                    if(!img_url.startsWith("http")){
                        img_url = "https://"+img_url;
                    }
                    imageLoader.displayImage(img_url, favViewHolder.thumb, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            p_help.color_picker(loadedImage, position, favViewHolder.thumb);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });}

                //setting Appname
                if(mAppInfos.hasKey(AppInfo.name)){
                    favViewHolder.appname.setText(mAppInfos.getString(AppInfo.name));}
                else{
                    favViewHolder.appname.setText(mAppInfos.getString("app_name"));
                }


                //setting devloper name
                if(mAppInfos.hasKey(AppInfo.developer)){
                    favViewHolder.developer.setText(mAppInfos.getString(AppInfo.developer));}
                else{
                    favViewHolder.developer.setText(mAppInfos.getString("developer_name"));
                }

                //setting app price
                try{
                    // A price reading "free" in any case, or "0" as a related card saves it, is
                    // shown as "FREE"; any other text is shown as "PAID".
                    if(mAppInfos.getString(AppInfo.price).equalsIgnoreCase("free") || mAppInfos.getString(AppInfo.price).equals("0")){
                        favViewHolder.price.setText( "FREE" );
                    }
                    else{
                        favViewHolder.price.setText( "PAID" );
                    }
                }
                catch(Exception e){
                    // Runs only if reading the price throws, which getString does not do: the
                    // price is read again, "0" shows FREE, otherwise a "$" is removed and the
                    // number is printed with two decimals. If this also throws, the outer catch
                    // ends binding for the row.
                    if(!mAppInfos.getString(AppInfo.price).equals("0")){
                        String s = mAppInfos.getString(AppInfo.price).replace("$", "");
                        favViewHolder.price.setText("$ "+String.format("%.2f", Float.parseFloat(s)));
                    }
                    else{
                        favViewHolder.price.setText( "FREE" );
                    }
                }

                //setting app rating
                try{
                    // A missing or non-numeric rating shows three stars.
                    favViewHolder.rating.setRating( Float.parseFloat( mAppInfos.getString(AppInfo.rating)));}
                catch(Exception e){
                    favViewHolder.rating.setRating( 3);}

                // The database is the source for the heart icon, and the record's own flag is kept
                // in step with it.
                if(db.isFav(mAppInfos)==true){
                    listmAppInfos.get(position).setIsFavorites(true);
                    favViewHolder.fav.setImageResource(R.drawable.card_heart_blue);
                }
                else
                {
                    listmAppInfos.get(position).setIsFavorites(false);
                    favViewHolder.fav.setImageResource(R.drawable.ic_fav_unmark);
                }

                //single click opens the app details, double click removes the favorite
                favViewHolder.fav.setOnClickListener(new DoubleClickListener() {

                    @Override
                    @SuppressLint("NewApi")
                    public void onSingleClick() {
                        // Tablet and phone open different detail screens and pass the name under
                        // different extra keys: "data_app_name" on tablets and "app_name" on
                        // phones.
                        if(MyActivity.tablet){
                            Intent in = new Intent(Favorite.this,App_Detail_Activity_Tab.class);
                            try {
                                in.putExtra("data",listmAppInfos.get(position).getString(AppInfo.app_id));
                                in.putExtra("data_app_name",listmAppInfos.get(position).getString(AppInfo.name));
                                in.putExtra("dev_name", listmAppInfos.get(position).getString(AppInfo.developer));
                                // The thumbnail is saved before the next screen starts.
                                tranImg = favViewHolder.thumb.getDrawable();

                                // The shared-element animation needs Lollipop or later; the
                                // receiving views must use the same names "trans", "trans1" and
                                // "trans2" for the animation to connect. Older devices just start
                                // the activity.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Pair<View, String> pair1 = Pair.create(favViewHolder.thumb, "trans");
                                    Pair<View, String> pair2 = Pair.create(favViewHolder.appname, "trans1");
                                    Pair<View, String> pair3 = Pair.create(favViewHolder.developer, "trans2");

                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(Favorite.this, pair1,pair2,pair3);
                                    startActivity(in, options.toBundle());
                                }
                                else{
                                    startActivity(in);
                                }

                            } catch (JSONException e) {

                                // A missing key in the record stops navigation and is only logged.
                                e.printStackTrace();
                            }
                        }
                        else{
                            Intent in = new Intent(Favorite.this,App_Detail_Activity.class);
                            try {
                                in.putExtra("data",listmAppInfos.get(position).getString(AppInfo.app_id));
                                in.putExtra("dev_name",listmAppInfos.get(position).getString(AppInfo.developer));
                                in.putExtra("app_name",listmAppInfos.get(position).getString(AppInfo.name));
                                tranImg = favViewHolder.thumb.getDrawable();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Pair<View, String> pair1 = Pair.create(favViewHolder.thumb, "trans");
                                    Pair<View, String> pair2 = Pair.create(favViewHolder.appname, "trans1");
                                    Pair<View, String> pair3 = Pair.create(favViewHolder.developer, "trans2");

                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(Favorite.this, pair1,pair2,pair3);
                                    startActivity(in, options.toBundle());
                                }
                                else{
                                    startActivity(in);
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDoubleClick() {
                        // After makeFavorite, the database is checked again. If the app is still a
                        // favourite, the heart stays blue; otherwise the row's record is dropped
                        // from the list.
                        makeFavorite(mAppInfos,favViewHolder.cardView);
                        if(db.isFav(mAppInfos)==true){
                            listmAppInfos.get(position).setIsFavorites(true);
                            favViewHolder.fav.setImageResource(R.drawable.card_heart_blue);
                        }
                        else
                        {
                            listmAppInfos.get(position).setIsFavorites(false);
                            favViewHolder.fav.setImageResource(R.drawable.ic_fav_unmark);
                            listmAppInfos.remove(position);
                        }


                        // Reloads from the database and rebuilds the adapter, or shows the empty
                        // view when the last favourite was removed.
                        fetch_list();

                    }



                });

            }catch(Exception e){

            }
        }

        @Override
        public FavViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

                // Inflated with attachToRoot false because the RecyclerView attaches the card
                // itself.
                View itemView = LayoutInflater.
                        from(viewGroup.getContext()).
                        inflate(R.layout.adp_card_list_1, viewGroup, false);
                return new FavViewHolder(itemView);

        }

    }

    /**
     * Static so it holds no reference to the activity; it finds each card's views once so
     * rebinding does not search the layout again.
     */
    public static  class FavViewHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected TextView appname;
        protected TextView price;
        protected ImageView thumb;
        protected RatingBar rating;
        protected TextView developer;
        protected ImageView fav;

        public FavViewHolder(View v) {
            super(v);

            cardView = (CardView) v.findViewById(R.id.adp_card_list_card);
            appname = (TextView)  v.findViewById(R.id.adp_card_list_appname);
            developer = (TextView)  v.findViewById(R.id.adp_card_list_developer);
            fav = (ImageView) v.findViewById(R.id.adp_card_list_fav);
            thumb = (ImageView)  v.findViewById(R.id.adp_card_list_img);
            price = (TextView)  v.findViewById(R.id.adp_card_list_pricetv);
            rating = (RatingBar) v.findViewById(R.id.adp_card_list_rating);

        }
    }


}
