/*
 * Stand-in for AnderWeb's discrete-seekbar (not served here). A plain SeekBar (range 0 to
 * android:max) that hands each new progress value to its NumericTransformer and shows the
 * transformed value as its content description.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends AppCompatSeekBar {

    /**
     * Turns a progress value into the value shown for it.
     */
    public abstract static class NumericTransformer {
        public abstract int transform(int value);
    }

    private NumericTransformer numericTransformer;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (numericTransformer != null) {
                    setContentDescription(String.valueOf(numericTransformer.transform(progress)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        numericTransformer = transformer;
    }
}
