/*
 * Stand-in for the JazzyListView library's JazzyGridView, which no registry reached here serves:
 * a GridView that applies its transition effect to the item views coming into view as it scrolls.
 */
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.twotoasters.jazzylistview.effects.HelixEffect;

public class JazzyGridView extends GridView implements AbsListView.OnScrollListener {

    private HelixEffect effect;
    private int firstShown = -1;
    private int lastShown = -1;

    public JazzyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setTransitionEffect(HelixEffect effect) {
        this.effect = effect;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        int last = first + visible - 1;
        if (effect != null && firstShown != -1) {
            for (int i = first; i <= last; i++) {
                if (i < firstShown || i > lastShown) {
                    effect.animate(getChildAt(i - first), i > lastShown);
                }
            }
        }
        firstShown = first;
        lastShown = last;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
    }
}
