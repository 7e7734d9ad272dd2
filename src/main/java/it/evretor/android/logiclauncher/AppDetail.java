package it.evretor.android.logiclauncher;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * name holds the package name. component is the launcher activity the tile opens, and its
 * flattened form is the preferences key for priority. priority holds the stored launch count.
 */
public class AppDetail
{
    CharSequence label;
    CharSequence name;
    Drawable icon;
    int priority;
    ComponentName component;
}
