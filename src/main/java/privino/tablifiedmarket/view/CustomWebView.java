/*
 * A WebView that can lock horizontal scrolling by forcing the X offset back to zero after each
 * scroll computation, while vertical scrolling still works. It also keeps a scroll-end flag that
 * callers can reset and read.
 */
package privino.tablifiedmarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {
	
	private boolean m_bScrollEnd = false;
	
	 /**
	  * Defaults to true, so the view scrolls freely until setHorizontalScrollAllowable(false) is
	  * called.
	  */
	 private boolean allowHorizontalScroll = true;
	 
	 
	 public CustomWebView(Context context, AttributeSet attrs) 
	    {
	        super(context, attrs);
	    }
	
	    /**
	     * Sets whether horizontal scrolling is allowed
	     * @param allow true to allow horizontal scrolling
	     */
	    public void setHorizontalScrollAllowable(boolean allow)
	    {
	        allowHorizontalScroll = allow;
	    }
	    
	    @Override
		public void computeScroll() 
	    {
	        super.computeScroll();
	        if (!allowHorizontalScroll) 
	        {
	             // Sets X back to 0 and keeps the current Y. This undoes any horizontal movement
	             // applied by super.computeScroll() on each scroll frame.
	             scrollTo(0, getScrollY());
	        }
	    }
	    
	    @Override
	    public boolean onTouchEvent(MotionEvent event) 
	    {
	    	
	        return super.onTouchEvent(event);
	    }
	    
	    @Override
	    public void onScrollChanged(int l, int t, int oldl, int oldt) 
	    {
	    	super.onScrollChanged(l, t, oldl, oldt);
	    }
	    
	    
	    public void setScrollStartState()
	    {
	    	m_bScrollEnd = false;
	    }
	    public boolean getScrollEndState()
	    {
	    	return m_bScrollEnd;
	    }

	 
}
