/*
 * Picks a background colour for an app icon from its bitmap and records both the colour and the
 * bitmap on the matching AppInfo in the shared list. color_picker defers its work through an
 * AsyncTask whose background step is empty, so all of it runs in onPostExecute on the main thread.
 * There the bitmap is shown and stored right away, while the Palette result arrives later and sets
 * the view background and the card colour.
 */
package privino.tablifiedmarket;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import java.util.List;

import privino.tablifiedmarket.model.AppInfo;

public class Pallete_Helper {
    /**
     * Holds the caller's list itself, not a copy. color_picker writes into the entry at the given
     * position, so that index must still be valid when the colour arrives.
     */
    List<AppInfo> listmAppInfos;

    public Pallete_Helper(List<AppInfo> listmAppInfos) {
        this.listmAppInfos = listmAppInfos;
    }

    public void color_picker(final Bitmap loadedImage, final int position, final ImageView imgView) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... nParams) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nResult) {
                super.onPostExecute(nResult);

                // generate with a listener returns before the palette is ready, so the bitmap
                // lines after this block usually run first.
                Palette.from(loadedImage).generate(new Palette.PaletteAsyncListener() {

                    public void onGenerated(Palette palette) {
                        try {


                            // Dark vibrant is preferred and dark muted is the fallback. If both
                            // are missing, getRgb on the null muted swatch throws and the catch
                            // sets dark gray.
                            Palette.Swatch dvs = palette.getDarkVibrantSwatch();
                            if (dvs != null) {
                                imgView.setBackgroundColor(dvs.getRgb());
                                listmAppInfos.get(position).setCard_color(dvs.getRgb());
                            } else {
                                Palette.Swatch dms = palette.getDarkMutedSwatch();


                                imgView.setBackgroundColor(dms.getRgb());
                                listmAppInfos.get(position).setCard_color(dms.getRgb());
                            }

                        } catch (Exception e) {
                            imgView.setBackgroundColor(Color.DKGRAY);
                            listmAppInfos.get(position).setCard_color(Color.DKGRAY);           }
                    }

                });

                listmAppInfos.get(position).setBitmap(loadedImage);
                imgView.setImageBitmap(loadedImage);
            }


        };
        task.execute();
    }
}
