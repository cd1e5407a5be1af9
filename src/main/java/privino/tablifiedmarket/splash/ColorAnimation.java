/*
 * Shows a six-slide first-run introduction through AppIntro2, with a background color assigned to
 * each slide. The done button, the getStarted view handler and the returning-user check in init
 * all go through loadMainActivity. That method clears the first-time flag in SavedData, starts
 * MyActivity and finishes this activity, so pressing back from the main screen does not reopen the
 * intro.
 */
package privino.tablifiedmarket.splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.github.paolorotolo.appintro.AppIntro2;

import java.util.ArrayList;

import privino.tablifiedmarket.MyActivity;
import privino.tablifiedmarket.model.SavedData;

public class ColorAnimation extends AppIntro2 {

    /**
     * Library setup callback where the slides and colors are registered; the slides appear in the
     * order they are added.
     */
    @Override
    public void init(@Nullable Bundle savedInstanceState) {

        // First time user ?
        if(!SavedData.getFirstTime(this)) {
            // No, Not First Time
            // Load Our Main Activity
            loadMainActivity();
        }

        // Welcome Message
        addSlide(AppIntroFragment.newInstance("Welcome to Tablified Market", "Discover hundreds of tablet optimized Android apps!", 0, 0));

        // Tips
        addSlide(AppIntroFragment.newInstance("Just some tips!", "Thought you might like some pointers on how to use Tablified Market", 0, 0));

        // Rotating Homescreen
        addSlide(AppIntroFragment.newInstance("Never get bored", "The Featured section highlights new apps to try every time you open Tablified Market", 0, 0));

        // App Notifications
        addSlide(AppIntroFragment.newInstance("Always be in the know", "Tablified Market will notify you when a new app has been added to the database. (yes, you can disable it)", 0, 0));

        // Submit App
        addSlide(AppIntroFragment.newInstance("Help Tablified Market grow!", "Found a tablet app that's not on Tablified Market? Submit it to us via email using the 'Submit App' feature in the menu.", 0, 0));

        // That's all!
        addSlide(AppIntroFragment.newInstance("That\u2019s all folks!", "Hope you enjoy using Tablified Market!", 0, 0));

        // Set slide scroll color animation
        ArrayList<Integer> colors = new ArrayList<>();
        // Six colors to match the six slides above, in the same order, so the first slide gets red
        // and the last gets gray.
        colors.add(Color.parseColor("#DC143C")); // red
        colors.add(Color.parseColor("#FF8C00")); // orange
        colors.add(Color.parseColor("#228B22")); // green
        colors.add(Color.parseColor("#191970")); // blue
        colors.add(Color.parseColor("#FF4081")); // pink
        colors.add(Color.parseColor("#778899")); // gray
        setAnimationColors(colors);
    }

    /**
     * Shared exit path for every way of leaving the intro.
     */
    private void loadMainActivity() {
        // The flag is written before the switch, so the next launch's check in init already sees a
        // returning user; repeated calls just write false again.
        SavedData.setFirstTime(this, false);
        Intent in = new Intent(this, MyActivity.class);
        startActivity(in);
        // Finishing takes the intro off the back stack, so back from MyActivity leaves the app
        // instead of returning here.
        this.finish();
    }

    /**
     * Called when the user taps done on the last slide.
     */
    @Override
    public void onDonePressed() {
        loadMainActivity();
    }

    /**
     * Empty, so moving between slides runs only the base class's own paging.
     */
    @Override
    public void onSlideChanged() {

    }

    /**
     * Public with a single View parameter, the form Android needs for a handler named in a
     * layout's onClick attribute; the view itself is not used.
     */
    public void getStarted(View v){
        loadMainActivity();
    }

    /**
     * Empty, so next only pages forward through the base class.
     */
    @Override
    public void onNextPressed() {
    }
}
