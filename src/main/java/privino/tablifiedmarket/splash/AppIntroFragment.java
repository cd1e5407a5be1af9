/*
 * Builds one intro slide from values kept in its argument Bundle: newInstance packs the title,
 * description, image resource and background colour, and onCreateView reads them back to fill the
 * inflated layout. Keeping them as arguments rather than fields lets the framework restore them
 * when it recreates the fragment through the public no-argument constructor.
 */
package privino.tablifiedmarket.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privino.tablifiedmarket.R;

/**
 * One intro slide: title, description, an optional image and a Get started button whose
 * android:onClick="getStarted" reaches ColorAnimation.getStarted.
 */
public class AppIntroFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESC = "desc";
    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_BG_COLOR = "bg_color";

    public static AppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable, int bgColor) {
        AppIntroFragment fragment = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        args.putCharSequence(ARG_DESC, description);
        args.putInt(ARG_DRAWABLE, imageDrawable);
        args.putInt(ARG_BG_COLOR, bgColor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty and public because the framework instantiates fragments by reflection on restore; all
     * state comes from getArguments, not from constructor parameters.
     */
    public AppIntroFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro, container, false);
        Bundle args = getArguments();

        ((TextView) v.findViewById(R.id.title)).setText(args.getCharSequence(ARG_TITLE));
        ((TextView) v.findViewById(R.id.description)).setText(args.getCharSequence(ARG_DESC));

        int drawable = args.getInt(ARG_DRAWABLE);
        // A drawable of 0 means no image: the ImageView is filled and made visible only when a
        // resource id is given, and otherwise keeps the visibility its layout gives it.
        if (drawable != 0) {
            ImageView image = (ImageView) v.findViewById(R.id.image);
            image.setImageResource(drawable);
            image.setVisibility(View.VISIBLE);
        }
        // 0 is transparent, so the intro's colour animation shows through.
        v.setBackgroundColor(args.getInt(ARG_BG_COLOR));
        return v;
    }
}
