package it.evretor.android.logiclauncher;

import android.graphics.drawable.Drawable;

/**
 * name holds the package name, which is also the preferences key for priority. priority holds the
 * stored launch count.
 */
public class AppDetail
{
    CharSequence label;
    CharSequence name;
    Drawable icon;
    int priority;
}
