/*
 * Orders apps by descending priority, so higher launch counts sort first.
 */
package it.evretor.android.logiclauncher;

import java.util.Comparator;

public class AppComparator implements Comparator<AppDetail>
{
     @Override
     public int compare(AppDetail l, AppDetail r)
     {
          return l.priority>r.priority ? -1 : (l.priority==r.priority ? 0 : 1);
     }
}
