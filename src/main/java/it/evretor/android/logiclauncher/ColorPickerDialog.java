/*
 * Splits the starting colour into three 0–255 bars stacked in a vertical layout, and every bar
 * move repaints that layout from the bars, so the layout itself is the preview. OK reads the bars
 * again when clicked, so the colour passed on is whatever the bars show then. Alpha in the
 * starting colour is dropped: 0x80336699 opens at 0x33, 0x66 and 0x99 and comes back as
 * 0xFF336699.
 */
package it.evretor.android.logiclauncher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks an opaque colour with red, green and blue bars, showing it as the dialog's background.
 * OK hands the colour to the listener; Cancel hands nothing.
 */
public class ColorPickerDialog extends AlertDialog
{
  public interface OnColorSelectedListener
  {
    void onColorSelected(int color);
  }

  /**
   * Index 0 is red, 1 green and 2 blue; getColor depends on this order.
   */
  private final SeekBar[] _bars = new SeekBar[3];
  private final LinearLayout _layout;

  public ColorPickerDialog(Context context, int color, final OnColorSelectedListener listener)
  {
    super(context);
    _layout = new LinearLayout(context);
    _layout.setOrientation(LinearLayout.VERTICAL);
    int[] start = {Color.red(color), Color.green(color), Color.blue(color)};
    for(int i=0; i<_bars.length; i++)
    {
      _bars[i] = new SeekBar(context);
      _bars[i].setMax(255);
      // The progress is set before the change listener is attached, so no callback fires here; the
      // showColor call after the loop paints the first preview.
      _bars[i].setProgress(start[i]);
      _bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
      {
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) { showColor(); }
        public void onStartTrackingTouch(SeekBar bar) {}
        public void onStopTrackingTouch(SeekBar bar) {}
      });
      _layout.addView(_bars[i]);
    }
    showColor();
    setView(_layout);
    setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) { listener.onColorSelected(getColor()); }
    });
    // With a null listener, Cancel only closes the dialog and the colour listener is never called.
    setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
  }

  private int getColor()
  {
    return Color.rgb(_bars[0].getProgress(), _bars[1].getProgress(), _bars[2].getProgress());
  }

  private void showColor()
  {
    _layout.setBackgroundColor(getColor());
  }
}
