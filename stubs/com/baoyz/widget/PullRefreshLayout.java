/*
 * Stand-in for baoyz's PullRefreshLayout (com.baoyz.pullrefreshlayout is not served here). It is
 * the support SwipeRefreshLayout, whose OnRefreshListener and setRefreshing it inherits.
 */
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullRefreshLayout extends SwipeRefreshLayout {

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The support layout has a single look, so every style shows the same spinner.
     */
    public void setRefreshStyle(int type) {
    }
}
