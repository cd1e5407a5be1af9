/*
 * Binds a list of AppInfo records to RecyclerView cards that show name, developer, rating, icon,
 * price and a favorite heart. The sponcered flag, fixed at construction, picks which keys each
 * card reads and how it reacts to touch: plain cards open the detail screen on click and toggle
 * favorites through the heart, while sponsored cards open on a single tap and toggle on a double
 * tap. Favorite state is read from and written to the database singleton, copied into each AppInfo
 * with setIsFavorites, and shown as one of two heart drawables. Opening a card leaves the
 * thumbnail drawable in Favorite.tranImg and starts the phone or tablet detail activity, with a
 * shared-element transition from Lollipop on.
 */
package privino.tablifiedmarket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class Related_Apps_Adapter extends RecyclerView.Adapter<RelatedAppsViewHolder>{
	/**
	 * Assigned at the start of every bind, not in the constructor; makeFavorite and the click
	 * listeners read it, and those listeners only exist once a bind has run.
	 */
	AppDBInterface db;
	/**
	 * The constructor replaces this default with the caller's own list, so getItemCount and every
	 * bind read that same list.
	 */
	private List<AppInfo> relatedAppsList = new ArrayList<AppInfo>();
	Context ctx;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Pallete_Helper p_help;
	/**
	 * One flag for the whole adapter, so every item in the list takes the same branch in
	 * onBindViewHolder.
	 */
	boolean sponcered;

	public Related_Apps_Adapter(Context ctx, List<AppInfo> relatedAppsList, boolean sponcered) {
		this.relatedAppsList = relatedAppsList;
		this.ctx = ctx;
		// Icons are cached in memory and on disk, and the market icon is shown while a load runs,
		// so a recycled thumbnail does not keep the last app's image during the load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.tablifiedmarket_icon).build();
		this.imageLoader = ImageLoader.getInstance();
		this.sponcered = sponcered;
		// The helper gets the same list the adapter binds; color_picker is later called with an
		// item position taken from that list.
		p_help =new Pallete_Helper(relatedAppsList);

	}
	@Override
	public int getItemCount() {
		return relatedAppsList.size();
	}
	@Override
	public void onBindViewHolder(final RelatedAppsViewHolder relatedAppsViewHolder, final int i) {
		db = AppDBInterface.getIntance(ctx);
		// A missing key reads as "", and a rating or price that is not a number still lets the
		// rest of the card bind, so a recycled holder shows nothing of the app it showed before.
		try{
			// Kept final so the listeners below act on this record; they also read
			// relatedAppsList.get(i) with the position captured at bind time.
			final AppInfo mAppInfos = relatedAppsList.get(i);
			if(!this.sponcered) {
				relatedAppsViewHolder.appname.setText(mAppInfos.getString("app_name"));
				relatedAppsViewHolder.developer.setText(mAppInfos.getString("developer_name"));
				try {
					// A rating such as "4.5" fills four and a half stars; text that does not parse
					// leaves the bar at zero.
					relatedAppsViewHolder.rating.setRating(Float.parseFloat(mAppInfos.getString(AppInfo.rating)));
				} catch (NumberFormatException e) {
					relatedAppsViewHolder.rating.setRating(0);
				}
				String img_url ;
				// protocol-relative URLs get an https scheme
				if(mAppInfos.getString("media_url").startsWith("//")) {
					img_url = "https:"+mAppInfos.getString("media_url");
				}
				else {
					img_url = mAppInfos.getString("media_url");
				}
				if(!img_url.startsWith("http")) {
					img_url = "https://"+img_url;
				}
				// Only a finished load is acted on: the bitmap, the position and the thumbnail
				// view go to p_help, and the other three callbacks do nothing.
				imageLoader.displayImage(img_url, relatedAppsViewHolder.thumb, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						p_help.color_picker(loadedImage, i, relatedAppsViewHolder.thumb);

					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				// Only the exact string "0" shows FREE, so "0.00" shows "$0.00" and "1.5" shows
				// "$1.50". The default locale decides the decimal separator. Any other text shows as
				// it is.
				try {
					relatedAppsViewHolder.price.setText(mAppInfos.getString("price").equals("0") ? "FREE": "$"+String.format("%.2f",Double.parseDouble(mAppInfos.getString("price"))));
				} catch (NumberFormatException e) {
					relatedAppsViewHolder.price.setText(mAppInfos.getString("price"));
				}
				relatedAppsViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// MyActivity.tablet decides which detail activity starts; both paths pass
						// the same three extras.
						if(MyActivity.tablet){
							try{
								Intent in = new Intent(ctx,App_Detail_Activity_Tab.class);
								in.putExtra("data", relatedAppsList.get(i).getString(AppInfo.app_id));
								in.putExtra("app_name", relatedAppsList.get(i).getString("app_name"));
								in.putExtra("dev_name", relatedAppsList.get(i).getString("developer_name"));
								// Static slot that hands the current thumbnail drawable to the
								// detail screen, since an Intent extra cannot carry it.
								Favorite.tranImg = relatedAppsViewHolder.thumb.getDrawable();

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									Pair<View, String> pair1 = Pair.create(relatedAppsViewHolder.thumb, "trans");
									Pair<View, String> pair2 = Pair.create(relatedAppsViewHolder.appname, "trans1");
									Pair<View, String> pair3 = Pair.create(relatedAppsViewHolder.developer, "trans2");
									// The transition is built from ctx, so ctx must be an
									// App_Detail_Activity_Tab here; any exception in this block is
									// caught and dropped, and then no activity starts.
									ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((App_Detail_Activity_Tab) ctx, pair1, pair2, pair3);
									ctx.startActivity(in, options.toBundle());
								}
								else {
									ctx.startActivity(in);
								}
							}
							catch(Exception e){
							}
						}
						else{
							try{
								Intent in = new Intent(ctx,App_Detail_Activity.class);
								in.putExtra("data", relatedAppsList.get(i).getString(AppInfo.app_id));
								in.putExtra("app_name", relatedAppsList.get(i).getString("app_name"));
								in.putExtra("dev_name", relatedAppsList.get(i).getString("developer_name"));
								Favorite.tranImg = relatedAppsViewHolder.thumb.getDrawable();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									Pair<View, String> pair1 = Pair.create(relatedAppsViewHolder.thumb, "trans");
									Pair<View, String> pair2 = Pair.create(relatedAppsViewHolder.appname, "trans1");
									Pair<View, String> pair3 = Pair.create(relatedAppsViewHolder.developer, "trans2");
									// Same pairing as the tablet path, with ctx required to be an
									// App_Detail_Activity.
									ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((App_Detail_Activity) ctx, pair1, pair2, pair3);
									ctx.startActivity(in, options.toBundle());
								}
								else {
									ctx.startActivity(in);
								}
							}
							catch(Exception e){
							}
						}
					}
				});

				// Heart and flag are reset from the database on every bind, so a recycled holder
				// never keeps the heart of the app it showed before.
				if(db.isFav(mAppInfos)) {
					relatedAppsList.get(i).setIsFavorites(true);
					relatedAppsViewHolder.fav.setImageResource(R.drawable.card_heart_blue);

				}
				else if(!db.isFav(mAppInfos)) {
					relatedAppsList.get(i).setIsFavorites(false);
					relatedAppsViewHolder.fav.setImageResource(R.drawable.ic_fav_unmark);

				}

				// Nothing happens unless MyActivity.pro_version is set.
				relatedAppsViewHolder.fav.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {
						if(MyActivity.pro_version){
							// The card view anchors the Snackbar that makeFavorite shows.
							makeFavorite(mAppInfos,relatedAppsViewHolder.cardView); 

							// The heart is set from a fresh database read after the toggle rather
							// than by flipping the old state, so it matches what was stored.
							if(db.isFav(mAppInfos)) {
								relatedAppsList.get(i).setIsFavorites(true);
								relatedAppsViewHolder.fav.setImageResource(R.drawable.card_heart_blue);
								
							}
							else {
								relatedAppsList.get(i).setIsFavorites(false);
								relatedAppsViewHolder.fav.setImageResource(R.drawable.ic_fav_unmark);
								
							}
							
						}

					}
				});
			}
			else {
				// sponsored entries use a different set of keys
				relatedAppsViewHolder.appname.setText(mAppInfos.getString("name"));
				relatedAppsViewHolder.developer.setText(mAppInfos.getString("developer"));
				try {
					relatedAppsViewHolder.rating.setRating(Float.parseFloat(mAppInfos.getString("rating")));
				} catch (NumberFormatException e) {
					relatedAppsViewHolder.rating.setRating(0);
				}
				String img_url ;
				// Same URL handling as the plain branch, applied to the "icon" key.
				if(mAppInfos.getString("icon").startsWith("//")) {
					img_url = "https:"+mAppInfos.getString("icon");
				}
				else {
					img_url = mAppInfos.getString("icon");
				}
				if(!img_url.startsWith("http")) {
					img_url = "https://"+img_url;
				}
				imageLoader.displayImage(img_url, relatedAppsViewHolder.thumb, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						p_help.color_picker(loadedImage, i,relatedAppsViewHolder.thumb);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				// No number formatting here: the text is only upper-cased, so "free" shows as
				// "FREE".
				relatedAppsViewHolder.price.setText(mAppInfos.getString("price").toUpperCase());
				if(db.isFav(mAppInfos)) {
					relatedAppsList.get(i).setIsFavorites(true);
					relatedAppsViewHolder.fav.setImageResource(R.drawable.card_heart_blue);

				}
				else {
					relatedAppsList.get(i).setIsFavorites(false);

					relatedAppsViewHolder.fav.setImageResource(R.drawable.ic_fav_unmark);

				}
				// DoubleClickListener splits taps into single and double; a single tap opens
				// details, a double tap toggles the favorite.
				relatedAppsViewHolder.cardView.setOnClickListener(new DoubleClickListener() {

					@Override
					@SuppressLint("NewApi")
					public void onSingleClick() {
						if(MyActivity.tablet){
							Intent in = new Intent(ctx,App_Detail_Activity_Tab.class);
							try {
								// getString can throw JSONException here; it is caught and its
								// stack trace printed, and no activity starts.
								in.putExtra("data", relatedAppsList.get(i).getString("app_id"));
								in.putExtra("dev_name", relatedAppsList.get(i).getString("developer"));
								in.putExtra("app_name", relatedAppsList.get(i).getString("name"));
								Favorite.tranImg = relatedAppsViewHolder.thumb.getDrawable();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

									Pair<View, String> pair1 = Pair.create(relatedAppsViewHolder.thumb, "trans");
									Pair<View, String> pair2 = Pair.create(relatedAppsViewHolder.appname, "trans1");
									Pair<View, String> pair3 = Pair.create(relatedAppsViewHolder.developer, "trans2");
									ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((App_Detail_Activity_Tab) ctx, pair1, pair2,pair3);
									ctx.startActivity(in, options.toBundle());
								}
								else {
									ctx.startActivity(in);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}


						}
						else{
							Intent in = new Intent(ctx,App_Detail_Activity.class);
							try {
								in.putExtra("data", relatedAppsList.get(i).getString("app_id"));
								in.putExtra("app_name", relatedAppsList.get(i).getString("name"));
								in.putExtra("dev_name", relatedAppsList.get(i).getString("developer"));
								Favorite.tranImg = relatedAppsViewHolder.thumb.getDrawable();

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									Pair<View, String> pair1 = Pair.create(relatedAppsViewHolder.thumb, "trans");
									Pair<View, String> pair2 = Pair.create(relatedAppsViewHolder.appname, "trans1");
									Pair<View, String> pair3 = Pair.create(relatedAppsViewHolder.developer, "trans2");
									ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((App_Detail_Activity) ctx, pair1, pair2,pair3);
									ctx.startActivity(in, options.toBundle());
								}
								else {
									ctx.startActivity(in);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// For sponsored cards this is the only favorite toggle set up here, and it too
					// requires MyActivity.pro_version.
					@Override
					public void onDoubleClick() {
						if(MyActivity.pro_version){
							makeFavorite(mAppInfos,relatedAppsViewHolder.cardView); 

							if(db.isFav(mAppInfos)) {
								relatedAppsList.get(i).setIsFavorites(true);
								relatedAppsViewHolder.fav.setImageResource(R.drawable.card_heart_blue);
								
							}
							else {
								relatedAppsList.get(i).setIsFavorites(false);
								relatedAppsViewHolder.fav.setImageResource(R.drawable.ic_fav_unmark);
								
							}
							
						}
						
					}
				});

			}
		}
		catch(Exception e){
		}
	}

	@Override
	public RelatedAppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// attachToRoot is false because the RecyclerView adds the item view to the parent itself.
		View itemView = LayoutInflater.
				from(viewGroup.getContext()).
				inflate(R.layout.adp_relatedcard_list, viewGroup, false);

		return new RelatedAppsViewHolder(itemView);
	}
	/**
	 * Toggles the record in the database by its current state and announces the result on a
	 * Snackbar anchored to v; removal shows briefly, addition for longer. The title comes from
	 * AppInfo.name when the record has that key, otherwise from "app_name", so a record with only
	 * "app_name" still gets its name in the message. Any exception is caught and dropped.
	 */
	private void makeFavorite(AppInfo applicationInfo, View v){
		
		try{
			if (db.isFav(applicationInfo)){
				db.removeFav(applicationInfo);
				if(applicationInfo.hasKey(AppInfo.name)){
					Snackbar.make(v, applicationInfo.getString(AppInfo.name) + " removed from favorites", Snackbar.LENGTH_SHORT).show();
				}					
				else{
					Snackbar.make(v, applicationInfo.getString("app_name") + " removed from favorites", Snackbar.LENGTH_SHORT).show();
				}
			}
			else{
				db.addToFav(applicationInfo);
				if(applicationInfo.hasKey(AppInfo.name)){
					Snackbar.make(v, applicationInfo.getString(AppInfo.name) + " added to favorites", Snackbar.LENGTH_LONG).show();
				}						
				else{
					Snackbar.make(v, applicationInfo.getString("app_name") + " added to favorites", Snackbar.LENGTH_LONG).show();
				}
			}
			
		}
		catch(Exception e){

		}
	}

}
