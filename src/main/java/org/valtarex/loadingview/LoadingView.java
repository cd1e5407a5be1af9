package org.valtarex.loadingview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a title under it. lv_title sets the title, lv_color tints the title and spinner,
 * and lv_loading (true unless given) says whether it starts shown.
 */
public class LoadingView extends LinearLayout {
    private TextView text;
    private ProgressBar progress;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.loadingview_layout, this);
        // The layout's first child is the spinner.
        progress = (ProgressBar) getChildAt(0);
        text = (TextView) findViewById(R.id.LoadingView_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        text.setText(a.getString(R.styleable.LoadingView_lv_title));
        int color = a.getColor(R.styleable.LoadingView_lv_color, Color.DKGRAY);
        boolean loading = a.getBoolean(R.styleable.LoadingView_lv_loading, true);
        a.recycle();

        text.setTextColor(color);
        progress.getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        setLoading(loading);
    }

    /**
     * true shows the spinner and title; false hides the whole view.
     */
    public void setLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
    }
}
