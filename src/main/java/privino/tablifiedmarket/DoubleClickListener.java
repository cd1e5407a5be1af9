/*
 * Tells single clicks from double clicks on one view, using a Handler on the creating thread's
 * looper. The first click schedules a SINGLE_TAP message after the qualification span, which is
 * 500 ms by default. A second click on the same view within that span cancels it and posts
 * DOUBLE_TAP at once. A second click on any other view is ignored while a single click is pending.
 */
package privino.tablifiedmarket;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {
	private static final int SINGLE_TAP = 1;
	private static final int DOUBLE_TAP = 2;
	private static String TAG = "DoubleTapListView";
	private static final long DEFAULT_QUALIFICATION_SPAN = 500;
	private boolean mTookFirstEvent = false;
	private View mView = null;
	private Message mMessage = null;
	View mFirstView;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SINGLE_TAP:
				// no second click arrived in time, start over
				mTookFirstEvent = false;
				onSingleClick();
				break;

			case DOUBLE_TAP:
				onDoubleClick();
				break;

			default:
				break;
			}
		}
	};
	private long doubleClickQualificationSpanInMillis;
	private long timestampLastClick;

	public DoubleClickListener() {
		doubleClickQualificationSpanInMillis = DEFAULT_QUALIFICATION_SPAN;
		timestampLastClick = 0;
	}

	public DoubleClickListener(long doubleClickQualificationSpanInMillis) {
		this.doubleClickQualificationSpanInMillis = doubleClickQualificationSpanInMillis;
		timestampLastClick = 0;
	}

	@Override
	public void onClick(View v) {
		if (!mTookFirstEvent) {
			mFirstView = v;
			mTookFirstEvent = true;
			// A sent Message cannot be sent again. Every click after the first gets a new one from
			// obtainMessage.
			mMessage = mMessage == null ? new Message() : mHandler
					.obtainMessage();
			// remove pending messages for single tap
			mHandler.removeMessages(SINGLE_TAP);
			mMessage.what = SINGLE_TAP;
			mHandler.sendMessageDelayed(mMessage, doubleClickQualificationSpanInMillis);
		} else if (mFirstView == v) {
			mHandler.removeMessages(SINGLE_TAP);
			// reset flag
			mTookFirstEvent = false;
			// handle double tap.
			mMessage = mHandler.obtainMessage();
			mMessage.what = DOUBLE_TAP;
			// Posting at the front of the queue runs onDoubleClick before any other messages
			// already waiting.
			mHandler.sendMessageAtFrontOfQueue(mMessage);
		}

	}

	public abstract void onSingleClick();

	public abstract void onDoubleClick();

}
