/*
 * Stand-in for wasabeef's recyclerview-animators SlideInUpAnimator (the served 1.1.0 is built for
 * an older recyclerview and lacks 28's abstract methods). The support DefaultItemAnimator, except
 * that an added item also slides up by its own height into place while it fades in.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

public class SlideInUpAnimator extends DefaultItemAnimator {

    private HashMap<RecyclerView.ViewHolder, Animator> slides = new HashMap<>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // super first: it ends any earlier animation of the holder, which resets translationY.
        boolean result = super.animateAdd(holder);
        holder.itemView.setTranslationY(holder.itemView.getHeight());
        return result;
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder holder) {
        Animator slide = ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_Y, 0f);
        slide.setDuration(getAddDuration());
        slides.put(holder, slide);
        slide.start();
    }

    /**
     * Runs whenever the add ends, is cancelled, or is ended before it started.
     */
    @Override
    public void onAddFinished(RecyclerView.ViewHolder holder) {
        Animator slide = slides.remove(holder);
        if (slide != null) {
            slide.cancel();
        }
        holder.itemView.setTranslationY(0);
    }
}
