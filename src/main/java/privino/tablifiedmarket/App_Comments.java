/*
 * Shows the reviews of one app in a list. The reviews arrive as a JSON string in the "comments"
 * intent extra, and the toolbar title comes from "app_name". onCreate parses the "Review" array
 * into mReviewList, which the inner adapter then reads for its row count and each row's content.
 * The adapter is wrapped in a swing-in-from-bottom animation adapter. A banner ad loads unless the
 * shared MyActivity.pro_version flag is set. The toolbar's back arrow closes the screen.
 */
package privino.tablifiedmarket;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privino.tablifiedmarket.model.Review;

public class App_Comments extends AppCompatActivity {


    private ArrayList<Review> mReviewList;
    private Toolbar toolbar;
    private JSONObject jObj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_comments);
        toolbar = (Toolbar) findViewById(R.id.act_app_comments_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            toolbar.setTitleTextColor(Color.WHITE);
            // The toolbar is only installed as the action bar when it is found, so
            // getSupportActionBar is only used inside this check.
            getSupportActionBar().setTitle(getIntent().getStringExtra("app_name"));
        }

        String s= getIntent().getStringExtra("comments");
        try {
            // If parsing throws JSONException, mReviewList stays unset and no adapter is attached.
            // Because of this, the list is only built inside the try.
            jObj = new JSONObject(s);
            JSONArray jReviewArray = jObj.getJSONArray("Review");
            mReviewList=new ArrayList<Review>();
            for (int j = 0; j < jReviewArray.length(); j++) {
                Review temp = new Review();
                // Review.setData takes the raw JSON object for each review. The adapter later
                // reads fields from it by key.
                temp.setData(jReviewArray.getJSONObject(j));
                mReviewList.add(temp);
            }

            ListView lv = (ListView) findViewById(R.id.act_app_comments_lv);
            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new Comments_List_Adp());
            // The animation adapter must be bound to the ListView before getViewAnimator is used.
            // The 10 ms initial delay only offsets when the first rows start animating.
            swingBottomInAnimationAdapter.setAbsListView(lv);
            assert swingBottomInAnimationAdapter.getViewAnimator() != null;
            swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(10);
            lv.setAdapter(swingBottomInAnimationAdapter);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The free version requests an ad. The pro version hides the whole ad container instead of
        // just the AdView.
        if (!MyActivity.pro_version) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else{
            findViewById(R.id.adViewlayout).setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.act_blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar navigation icon sends android.R.id.home, and that item ends the
            // activity. Other items go to the default handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds the list rows from the enclosing activity's mReviewList, so it must only be created
     * after that list is filled.
     */
    class Comments_List_Adp extends BaseAdapter {
        LayoutInflater mInflater;
        public Comments_List_Adp() {
            mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return mReviewList.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentHolder commentHolder;
            // Rows are inflated once. Their child views are cached in a CommentHolder stored as
            // the tag, so recycled rows skip findViewById.
            if(convertView==null){
                commentHolder=new CommentHolder();
                convertView=mInflater.inflate(R.layout.adp_comment_layout_1,null,false);
                commentHolder.ratingbar=(RatingBar)convertView.findViewById(R.id.adp_comment_rating);
                commentHolder.desc=(TextView)convertView.findViewById(R.id.adp_comment_review_description);
                commentHolder.title=(TextView)convertView.findViewById(R.id.adp_comment_review_title);
                commentHolder.avtar=(ImageViewRounded)convertView.findViewById(R.id.adp_comment_avtar);
                commentHolder.user_name=(TextView)convertView.findViewById(R.id.adp_comment_name);
                convertView.setTag(commentHolder);
            }
            else{
                commentHolder=(CommentHolder)convertView.getTag();
            }

            try {
                // An empty avatar string shows the no_profile drawable, and cancels a load still
                // running for the row's last review. Any other value is loaded asynchronously by
                // Picasso into the rounded image.
                if(!mReviewList.get(position).getString(Review.avatar).isEmpty()) {
                    Picasso.with(App_Comments.this).load(mReviewList.get(position).getString(Review.avatar)).into(commentHolder.avtar);
                }
                else {
                    Picasso.with(App_Comments.this).cancelRequest(commentHolder.avtar);
                    commentHolder.avtar.setImageResource(R.drawable.no_profile);
                }
                // A missing or non-numeric rating shows no stars.
                try {
                    commentHolder.ratingbar.setRating(Float.parseFloat(mReviewList.get(position).getString(Review.rating)));
                } catch (NumberFormatException e) {
                    commentHolder.ratingbar.setRating(0);
                }
                // The title and comment are rendered as HTML markup. The user name is set as plain
                // text.
                commentHolder.desc.setText(Html.fromHtml(mReviewList.get(position).getString(Review.comment)));
                commentHolder.title.setText(Html.fromHtml(mReviewList.get(position).getString(Review.title)));
                // If a field read throws JSONException, the fields already set keep their new
                // values and the rest keep whatever the row showed before.
                commentHolder.user_name.setText(mReviewList.get(position).getString(Review.username));
            } catch (JSONException e) {

            }
            return convertView;
        }
    }
    /**
     * Holds one row's child views so a recycled row can reach them through its tag.
     */
    class CommentHolder{
        RatingBar ratingbar;
        TextView desc;
        TextView title;
        ImageViewRounded avtar;
        TextView user_name;
    }
}
