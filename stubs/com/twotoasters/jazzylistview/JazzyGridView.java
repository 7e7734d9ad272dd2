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

public class JazzyGridView extends GridView implements AbsListView.OnScrollListener
{
  private HelixEffect _effect;
  private int _firstShown = -1;
  private int _lastShown = -1;

  public JazzyGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOnScrollListener(this);
  }

  /**
   * This stub accepts only a HelixEffect; the library's setter also takes any JazzyEffect or an
   * effect constant.
   */
  public void setTransitionEffect(HelixEffect effect)
  {
    _effect = effect;
  }

  @Override
  public void onScroll(AbsListView view, int first, int visible, int total)
  {
    int last = first + visible - 1;
    if(_effect != null && _firstShown != -1)
    {
      for(int i = first; i <= last; i++)
      {
        if(i < _firstShown || i > _lastShown)
          _effect.animate(getChildAt(i - first), i > _lastShown);
      }
    }
    _firstShown = first;
    _lastShown = last;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int state)
  {
  }
}
