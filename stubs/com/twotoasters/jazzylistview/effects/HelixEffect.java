/*
 * Stand-in for the JazzyListView library's HelixEffect, which no registry reached here serves:
 * an item coming into view starts turned about its vertical axis and turns back to rest.
 */
package com.twotoasters.jazzylistview.effects;

import android.view.View;

public class HelixEffect
{
  /**
   * The library's HelixEffect splits this into initView and setupAnimation, called by its helper.
   */
  public void animate(View item, boolean scrollingDown)
  {
    item.setRotationY(scrollingDown ? 120 : -120);
    item.animate().rotationY(0).setDuration(600).start();
  }
}
