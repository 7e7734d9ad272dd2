/*
 * Robolectric tests that register four fake launcher apps with the shadow package manager and seed
 * launch counts in the default SharedPreferences, then start LogicLauncher and drive its grid,
 * long-press dialog, options menu and colour picker the way a user would. installApps runs before
 * each test, and its work must come before start(), because the launcher reads the installed apps
 * and counts when it is created. Results are read back through small helpers: tile names from the
 * grid's items, intents taken from the shadow activity, and seek bars dug out of the picker
 * dialog.
 */
package it.evretor.android.logiclauncher;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Each job of LogicLauncher, run as its users run it, over apps given to the package manager. */
@RunWith(RobolectricTestRunner.class)
public class LogicLauncherTest {

  /**
   * SETTINGS is the name the grid gives its extra settings tile, and SELF is the launcher's own
   * package, which also appears as a tile.
   */
  static final String SELF = "it.evretor.android.logiclauncher";
  static final String SETTINGS = SELF + ".SettingsActivity";
  static final String DIALER = "com.android.dialer", CAMERA = "com.android.camera2";
  static final String NOTES = "org.example.notes", MAPS = "org.example.maps";

  /**
   * The controller is kept so tests can push the launcher through pause, stop, restart and resume.
   */
  SharedPreferences prefs;
  ActivityController<LogicLauncher> controller;
  LogicLauncher launcher;

  @Before
  public void installApps() {
    // Labels differ from package names: tiles are compared by package, while dialog titles are
    // compared by label.
    for (String[] app : new String[][] {{NOTES, "Notes"}, {DIALER, "Phone"}, {MAPS, "Maps"}, {CAMERA, "Camera"}}) {
      install(main(app[0]), app[1]);
    }
    prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    // Counts are keyed by the flattened component name: Maps gets 2, Camera 4, and every other app
    // has no key and counts as 0.
    prefs.edit().putInt(main(MAPS).flattenToString(), 2).putInt(main(CAMERA).flattenToString(), 4).apply();
  }

  /**
   * Registers an activity with a MAIN/LAUNCHER filter so a launcher query finds it; the label is
   * set on both the activity and its application, so either one gives this text.
   */
  void install(ComponentName component, String label) {
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    ActivityInfo info = pm.addActivityIfNotPresent(component);
    info.nonLocalizedLabel = info.applicationInfo.nonLocalizedLabel = label;
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    pm.addIntentFilterForActivity(component, filter);
  }

  /**
   * Every fake app's launcher activity is <package>.Main; count keys and expected components are
   * built from this.
   */
  static ComponentName main(String packageName) {
    return new ComponentName(packageName, packageName + ".Main");
  }

  /**
   * setup() runs create, start, postCreate, resume and visible, so the grid is already filled when
   * this returns.
   */
  void start() {
    controller = Robolectric.buildActivity(LogicLauncher.class).setup();
    launcher = controller.get();
  }

  GridView grid() {
    return launcher.findViewById(R.id.lista);
  }

  List<String> tiles() {
    List<String> names = new ArrayList<>();
    // Each grid item is an AppDetail, and its name is the package, or the settings class for the
    // settings tile, which is what the tests compare.
    for (int i = 0; i < grid().getCount(); i++) names.add(((AppDetail) grid().getItemAtPosition(i)).name.toString());
    return names;
  }

  int position(String name) {
    return tiles().indexOf(name);
  }

  /**
   * Gives, for example, "android.intent.action.DELETE package:org.example.notes", or null when
   * nothing has started since the last call, because getNextStartedActivity consumes the intent.
   */
  String startedAction() {
    Intent intent = shadowOf(launcher).getNextStartedActivity();
    return intent == null ? null : intent.getAction() + " " + intent.getData();
  }

  SeekBar bar(AlertDialog picker, int index) {
    // android.R.id.custom holds the view given to setView; its first child is the picker's layout,
    // whose children are the red, green and blue bars.
    return (SeekBar) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(index);
  }

  @Test
  public void homeGridShowsEveryAppAndSettingsMostLaunchedFirstOnWhite() {
    start();
    // Counts 4 and 2 come first, then the zero-count apps in package-name order, and the settings
    // tile comes last.
    assertEquals(asList(CAMERA, MAPS, DIALER, SELF, NOTES, SETTINGS), tiles());
    for (int i = 0; i < grid().getCount(); i++) {
      ViewGroup tile = (ViewGroup) grid().getAdapter().getView(i, null, grid());
      // Opaque white is the tile colour when no "colore" has been saved.
      assertEquals(0xFFFFFFFF, ((ColorDrawable) tile.getBackground()).getColor());
      assertEquals(((AppDetail) grid().getItemAtPosition(i)).label, ((TextView) tile.findViewById(R.id.item_app_label)).getText().toString());
    }
  }

  @Test
  public void tappingAnAppCountsItLaunchesItAndSortsItHigher() {
    // Notes starts at 4 and ties Camera; one click takes it to 5, so it must then sort first.
    prefs.edit().putInt(main(NOTES).flattenToString(), 4).apply();
    ComponentName quickNote = new ComponentName(NOTES, NOTES + ".Quick");
    install(quickNote, "Quick note");
    start();
    grid().performItemClick(null, position(NOTES), 0);
    assertEquals(5, prefs.getInt(main(NOTES).flattenToString(), 0));
    assertEquals(main(NOTES), shadowOf(launcher).getNextStartedActivity().getComponent());
    controller.pause().resume();
    // Pausing and resuming rebuilds the grid from fresh counts, so Notes at 5 now beats Camera's
    // 4. Its Quick tile has a count of 0 and stays further down, which is why lastIndexOf picks
    // that tile next.
    assertEquals(0, position(NOTES));

    // A package with two launcher activities: each tile opens and counts its own.
    grid().performItemClick(null, tiles().lastIndexOf(NOTES), 0);
    assertEquals(quickNote, shadowOf(launcher).getNextStartedActivity().getComponent());
    assertEquals(1, prefs.getInt(quickNote.flattenToString(), 0));
    // Main's count is still 5, because clicks are counted per component, not per package.
    assertEquals(5, prefs.getInt(main(NOTES).flattenToString(), 0));
  }

  @Test
  public void settingsTileOpensThePreferenceScreenWhoseSimpleModeTheGridFollows() {
    start();
    grid().performItemClick(null, position(SETTINGS), 0);
    assertEquals(SettingsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    // Pausing and then stopping sends the launcher to the background, so the restart and resume
    // below take the path that reads the preferences again.
    controller.pause().stop();
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    ((CheckBoxPreference) settings.findPreference("modalita")).setChecked(true);
    // Checking the preference saves "modalita" as true, and after the restart only Camera, Dialer
    // and the settings tile remain.
    controller.restart().resume();
    assertEquals(asList(CAMERA, DIALER, SETTINGS), tiles());
  }

  @Test
  public void longPressOffersAppInfoAndUninstallOutsideComAndroidOnly() {
    start();
    // onItemLongClick returns true, so the long press is consumed and no item click follows.
    assertTrue(grid().getOnItemLongClickListener().onItemLongClick(grid(), null, position(NOTES), 0));
    ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals("Notes", dialog.getTitle().toString());
    // For a package outside com.android, the items are at index 0 App info, 1 Uninstall and 2
    // Back.
    assertEquals("[App info, Uninstall, Back]", asList(dialog.getItems()).toString());
    dialog.clickOnItem(1);
    assertEquals(Intent.ACTION_DELETE + " package:" + NOTES, startedAction());
    dialog.clickOnItem(2);
    // Back starts nothing; the null result also shows that the uninstall intent was already
    // consumed.
    assertNull(startedAction());

    grid().getOnItemLongClickListener().onItemLongClick(grid(), null, position(DIALER), 0);
    dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals("Phone", dialog.getTitle().toString());
    // Dialer is a com.android package, so it gets only two items, without Uninstall.
    assertEquals(2, dialog.getItems().length);
    dialog.clickOnItem(0);
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + DIALER, startedAction());

    // Long-pressing the settings tile is consumed but opens no dialog, so the latest dialog is
    // still the earlier one.
    AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(grid().getOnItemLongClickListener().onItemLongClick(grid(), null, position(SETTINGS), 0));
    assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void simpleAndNormalModeFromTheMenuFilterTheGridAndSaySo() {
    start();
    // The simple-mode item saves the flag, filters the grid at once and shows a toast.
    shadowOf(launcher).clickMenuItem(R.id.menu_item_1);
    assertTrue(prefs.getBoolean("modalita", false));
    assertEquals(asList(CAMERA, DIALER, SETTINGS), tiles());
    assertEquals(launcher.getString(R.string.toast_simple_mode), ShadowToast.getTextOfLatestToast());
    shadowOf(launcher).clickMenuItem(R.id.menu_item_2);
    assertFalse(prefs.getBoolean("modalita", true));
    // Normal mode brings back all six tiles.
    assertEquals(6, tiles().size());
    assertEquals(launcher.getString(R.string.toast_normal_mode), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void uninstallFromTheMenuDeletesTheLauncherItself() {
    start();
    shadowOf(launcher).clickMenuItem(R.id.menu_item_3);
    assertEquals(Intent.ACTION_DELETE + " package:" + SELF, startedAction());
  }

  @Test
  public void aboutFromTheMenuShowsTheAboutText() {
    start();
    shadowOf(launcher).clickMenuItem(R.id.menu_item_4);
    AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(launcher.getString(R.string.app_name), shadowOf(about).getTitle().toString());
    assertEquals(launcher.getString(R.string.pref_about), shadowOf(about).getMessage().toString());
    assertEquals("ok", about.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
  }

  @Test
  public void shareFromTheMenuOffersTheShareTextInAChooser() {
    start();
    shadowOf(launcher).clickMenuItem(R.id.menu_item_share);
    Intent chooser = shadowOf(launcher).getNextStartedActivity();
    // The chooser carries the actual send intent in EXTRA_INTENT, as Intent.createChooser builds
    // it.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(launcher.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
    assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
    assertEquals(launcher.getString(R.string.share_body), send.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void colourFromTheMenuOpensOnTheSavedColourAndPaintsTheTilesOnOkOnly() {
    // 0xFF336699 splits into red 0x33, green 0x66 and blue 0x99, so bar 0 must start at 0x33.
    prefs.edit().putInt("colore", 0xFF336699).apply();
    start();
    shadowOf(launcher).clickMenuItem(R.id.menu_item_color1);
    AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(0x33, bar(picker, 0).getProgress());
    // Setting red to 0xCC yields 0xFFCC6699 once OK is clicked.
    bar(picker, 0).setProgress(0xCC);
    picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Dialog button clicks arrive through the main looper, so it is idled before the asserts.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0xFFCC6699, prefs.getInt("colore", 0));
    assertEquals(0xFFCC6699, ((ColorDrawable) grid().getAdapter().getView(0, null, grid()).getBackground()).getColor());

    shadowOf(launcher).clickMenuItem(R.id.menu_item_color1);
    picker = ShadowAlertDialog.getLatestAlertDialog();
    // Blue goes to 0 and then Cancel is clicked; the saved colour stays 0xFFCC6699 because only OK
    // reaches the listener.
    bar(picker, 2).setProgress(0);
    picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0xFFCC6699, prefs.getInt("colore", 0));
  }
}
