/*
 * Shows a dialog where the user picks filter options for app listings and returns them as one
 * request string. Each control writes into a single FilterOption as it changes: seek bars through
 * their value transformers, and the exclude box through a text watcher. Checkboxes and the in-app
 * button are read only when the Filter button is pressed. check_condition then fills in the
 * remaining fields, calls createRequest, and passes the string to the listener supplied to
 * newInstance before the dialog is dismissed.
 */
package privino.tablifiedmarket;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import privino.tablifiedmarket.model.FilterOption;

public class Filter_View extends DialogFragment {

    /**
     * Callback through which the finished request string is handed back to the screen that opened
     * the dialog.
     */
    public interface FilterDialogListener {
        void onFinishDialog(String inputText);
    }

    AppCompatCheckBox app_cb,game_cb,free_cb,paid_cb;
    AppCompatRadioButton inapp_rb;
    Button filter_btn;
    EditText exclude_et;
    TextView download_tv;
    RatingBar rating_rb;
    /**
     * Own record of the in-app button state, because the radio button is toggled by hand on each
     * click.
     */
    boolean inapp=false;
    ImageView close;

    /**
     * Download thresholds indexed by the download seek bar's position: index 3 means 10000, so
     * seek bar values must stay between 0 and 7.
     */
    private int[] downloadsLimit = {0,1000,5000,10000,50000,100000,500000,1000000 };

    FilterOption filter_option;
    FilterDialogListener dialogInterface;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; newInstance
     * is the entry point that also sets the listener, and the listener fragment as the target,
     * which the fragment manager hands back to a recreated dialog.
     */
    public Filter_View() {

    }

    public static Filter_View newInstance(FilterDialogListener dialogInterface) {
        Filter_View f = new Filter_View();
        f.setFilterSystemDialogInterface(dialogInterface);
        f.setTargetFragment((Fragment) dialogInterface, 0);
        return f;
    }

    private void setFilterSystemDialogInterface( FilterDialogListener dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.act_filter_layout, container,false);

        // Removes the dialog's title bar before the view is shown.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A new FilterOption is made each time the view is created, so selections from an earlier
        // dialog view are not carried over.
        filter_option = new FilterOption();
        // A dialog recreated by the framework has lost the field, but not its target.
        dialogInterface = (FilterDialogListener) getTargetFragment();

        app_cb = (AppCompatCheckBox)v.findViewById(R.id.act_filter_app_cb);
        free_cb = (AppCompatCheckBox)v.findViewById(R.id.act_filter_free_cb);
        game_cb = (AppCompatCheckBox)v.findViewById(R.id.act_filter_game_cb);
        paid_cb = (AppCompatCheckBox)v.findViewById(R.id.act_filter_paid_cb);
        inapp_rb = (AppCompatRadioButton)v.findViewById(R.id.act_filter_inapp_rb);
        filter_btn = (Button)v.findViewById(R.id.act_filter_btn);
        download_tv = (TextView)v.findViewById(R.id.act_filter_download_tv);
        exclude_et =(EditText) v.findViewById(R.id.act_filter_exclude_et);
        rating_rb = (RatingBar) v.findViewById(R.id.act_filter_rating_rb);
        DiscreteSeekBar rating_sb = (DiscreteSeekBar) v.findViewById(R.id.act_filter_rating_sb);
        DiscreteSeekBar download_sb = (DiscreteSeekBar) v.findViewById(R.id.act_filter_download_sb);
        close = (ImageView) v.findViewById(R.id.act_filter_close);

        inapp_rb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // toggles the radio button on each click
                if(inapp==true){inapp_rb.setChecked(false);}
                else{inapp_rb.setChecked(true);}
                // A radio button cannot be unchecked by tapping it, so the flag decides the state:
                // the first tap checks it, the next unchecks it, and so on.
                inapp = inapp==true?false:true;
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        rating_sb.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // The transformer is called as the seek bar moves, so it also mirrors the value
                // onto the star bar and stores it as text in the filter. It returns the value
                // unchanged for the seek bar's label.
                rating_rb.setRating(value);
                filter_option.setRating(""+value);
                return value;
            }
        });
        download_sb.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // The threshold for the chosen index goes into the label, which check_condition
                // reads back later, and the bubble shows the threshold instead of the index.
                // Position 5, for example, shows and stores "100000".
                download_tv.setText(""+downloadsLimit[value]);
                filter_option.setDownloadIndex(value);
                return downloadsLimit[value];
            }
        });

        exclude_et.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(filter_option!=null){
                    // The trimmed exclude text is stored on every change, so the filter always
                    // holds the latest value without a read at submit time.
                    filter_option.setExclude(exclude_et.getText().toString().trim());
                }
            }
        });

        filter_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Return input text back to activity through the implemented listener
                String request = check_condition();
                // The request is built and sent to the listener, the target fragment given to
                // newInstance, before the dialog closes.
                dialogInterface.onFinishDialog(request);

                // Close the dialog and return back to the parent activity
                getDialog().dismiss();
            }
        });

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Makes the root view visible when the dialog shows.
                v.setVisibility(View.VISIBLE);


            }
        });
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

            @SuppressLint("NewApi")
            @Override
            public void onDismiss(DialogInterface dialog) {
                // get the center for the clipping circle
                int cx = v.getWidth();
                // The circle centres on the view's bottom-right corner and shrinks from a radius
                // equal to the width down to zero while the dialog closes.
                int cy = v.getHeight();

// get the initial radius for the clipping circle
                int initialRadius = v.getWidth();

// create the animation (the final radius is zero)
                Animator anim =
                        ViewAnimationUtils.createCircularReveal(v, cx, cy, initialRadius, 0);

                // make the view visible and start the animation
                v.setVisibility(View.VISIBLE);
                anim.start();


            }});
        return v;
    }

    public String check_condition(){
        // A type is set only when exactly one of app and game is checked, and a price only when
        // exactly one of free and paid is checked. With both or neither, the field keeps whatever
        // the new FilterOption holds. For example, app plus paid gives type "app" and price
        // "paid".
        if(app_cb.isChecked() && game_cb.isChecked()==false){
            filter_option.setType("app");
        }
        if(game_cb.isChecked() && app_cb.isChecked()==false){
            filter_option.setType("game");
        }
        if(free_cb.isChecked() && paid_cb.isChecked()==false){
            filter_option.setPrice("free");
        }
        if(paid_cb.isChecked() && free_cb.isChecked()==false){
            filter_option.setPrice("paid");
        }
        // In-app is set to "yes" only when the button is checked; otherwise it is left untouched.
        if(inapp_rb.isChecked()){
            filter_option.setIsInAPP("yes");
        }
        // The download threshold comes from the label text, so if the seek bar was never moved,
        // the layout's initial text is used.
        filter_option.setDownload(download_tv.getText().toString().trim());



        return filter_option.createRequest();
    }



}
