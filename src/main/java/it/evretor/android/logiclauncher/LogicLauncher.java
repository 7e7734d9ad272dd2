/*
 * Runs a home-screen grid of launchable activities, ordered by how often each was opened from it.
 * loadData queries MAIN/LAUNCHER activities, pairs each with its stored launch count, appends a
 * Settings tile, sorts, and installs a fresh adapter; it reruns on create, resume and every
 * preference change made here. A tap bumps the count in the default SharedPreferences and starts
 * the activity, while a long press offers app details or uninstall. The options menu toggles a
 * reduced app set and picks the tile color.
 */
package it.evretor.android.logiclauncher;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.twotoasters.jazzylistview.JazzyGridView;
import com.twotoasters.jazzylistview.effects.HelixEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogicLauncher extends AppCompatActivity
{

  private PackageManager _manager;
  /**
   * Tile background color, reread from the "colore" preference by each loadData and read by
   * getView whenever a tile is drawn.
   */
  private int colore = 0;
  /**
   * Replaced by each loadData; listeners index into this field at event time, so they match the
   * list the current adapter shows.
   */
  private List<AppDetail> _apps;
  private JazzyGridView _list;
  private ArrayAdapter<AppDetail> _adapter;

  /**
   * One editor serves every write, and each write is followed by commit, which stores it
   * synchronously.
   */
  SharedPreferences _settings;
  SharedPreferences.Editor _editor;

  private final static int RESULT_SETTINGS = 1;


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this._manager = getPackageManager();

    this.setContentView(R.layout.activity_main);

    _settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    _editor = _settings.edit();

    // loadData must run before addClickListener because it is what looks up _list; the listeners
    // stay on that same view across later reloads.
    loadData();
    addClickListener();
  }

  /**
   * Rebuilding on each return to the foreground lets counts bumped by the last tap reorder the
   * grid.
   */
  protected void onResume()
  {
    super.onResume();
    loadData();
  }

  /**
   * Kept so a tap can copy it into the launch intent with the MAIN action and LAUNCHER category.
   */
  private Intent _intentLauncher;
  private void loadData()
  {
    _apps = new ArrayList<AppDetail>();
    _intentLauncher = new Intent(Intent.ACTION_MAIN, null);
    _intentLauncher.addCategory(Intent.CATEGORY_LAUNCHER);
    List<ResolveInfo> availableActivities = _manager.queryIntentActivities(_intentLauncher, 0);

    for(ResolveInfo ri:availableActivities)
    {
      AppDetail app = new AppDetail();
      app.label = ri.loadLabel(_manager);
      app.name = ri.activityInfo.packageName;
      app.icon = ri.activityInfo.loadIcon(_manager);
      app.component = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
      // Priority is the launch count stored under the activity's flattened component name, and 0
      // for apps never opened from here.
      app.priority = _settings.getInt(app.component.flattenToString(), 0);
      // With "modalita" true only apps whose package is in the fixed list below are kept;
      // otherwise every queried activity is added.
      if(_settings.getBoolean("modalita",false)){
        if (!app.name.equals("com.android.dialer") && !app.name.equals("com.google.android.gm") && !app.name.equals("com.android.mms") && !app.name.equals("com.android.camera2") && !app.name.equals("com.android.settings") && !app.name.equals("com.android.phone") && !app.name.equals("com.android.email") && !app.name.equals("com.android.contacts") && !app.name.equals("com.android.camera")) {
          continue;
        }
        _apps.add(app);
      }else{
        _apps.add(app);
      }

    }

    {
      // This tile has no component; its name is the marker both handlers test before touching
      // component, which is null here.
      AppDetail app = new AppDetail();
      app.label = "Settings";
      app.name = "it.evretor.android.logiclauncher.SettingsActivity";
      app.icon = this.getResources().getDrawable(R.mipmap.ic_launcher);
      app.priority = 0;
      _apps.add(app);
    }

    // Collections.sort is stable, so an app opened 5 times precedes one opened 2 times, and the
    // Settings tile, appended last with count 0, stays after every other zero-count app.
    Collections.sort(_apps, new AppComparator());

    _list = this.findViewById(R.id.lista);
    _list.setTransitionEffect(new HelixEffect());
    _list.setLongClickable(true);

    colore = (_settings.getInt("colore", Consts.DEFAULT_COLOR));


    // The adapter is backed by _apps and getView reads _apps by position, so both refer to the
    // list built in this call.
    _adapter = new ArrayAdapter<AppDetail>(this, R.layout.list_item, _apps)
    {
      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
        if(convertView==null)
          convertView = getLayoutInflater().inflate(R.layout.list_item, null);

        ImageView appIcon = convertView.findViewById(R.id.item_app_icon);
        appIcon.setImageDrawable(_apps.get(position).icon);
        // Pins icon bounds to 110 pixels so differently sized icons fill matching cells.
        appIcon.setMinimumHeight(110);
        appIcon.setMinimumWidth(110);
        appIcon.setMaxHeight(110);
        appIcon.setMaxWidth(110);

        TextView appLabel = convertView.findViewById(R.id.item_app_label);
        appLabel.setText(_apps.get(position).label);
        // Set on every bind, so a recycled tile picks up a newly chosen color.
        convertView.setBackgroundColor(colore);
        return convertView;
      }
    };

    _list.setAdapter(_adapter);
  }

  private void addClickListener()
  {
    //ClickListener
    _list.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
      {
        // The Settings tile opens SettingsActivity without counting a launch.
        if(_apps.get(pos).name.equals("it.evretor.android.logiclauncher.SettingsActivity"))
        {
          Intent intent = new Intent(LogicLauncher.this,SettingsActivity.class);
          startActivity(intent);
        }
        else
        {
          // Reads the count under the flattened component name and writes it back plus one, e.g. 4
          // becomes 5; the new order appears on the next loadData, such as when this activity
          // resumes.
          _editor.putInt(_apps.get(pos).component.flattenToString(),_settings.getInt(_apps.get(pos).component.flattenToString(), 0)+1);
          _editor.commit();


          // Targets the tapped activity exactly, with FLAG_ACTIVITY_NEW_TASK so it runs in its own
          // task.
          Intent intent = new Intent(_intentLauncher).setComponent(_apps.get(pos).component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      }
    });

    //LongClickListener
    _list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    {
      public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id)
      {
        // The Settings tile gets no dialog; other tiles get one titled with the app label.
        if(!_apps.get(pos).name.equals("it.evretor.android.logiclauncher.SettingsActivity"))
          if (_apps.get(pos).name.toString().contains("com.android")) {
            // Packages whose name contains "com.android" get only details and back; back has no
            // case and just lets the dialog close.
            CharSequence[]  azioni= {getResources().getString(R.string.app_informations), getResources().getString(R.string.app_back)};
            AlertDialog.Builder builderAzioni = new AlertDialog.Builder(LogicLauncher.this);
            builderAzioni.setTitle(_apps.get(pos).label.toString());
            builderAzioni.setItems(azioni, new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                  case 0: {
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.setData(Uri.parse("package:" + _apps.get(pos).name.toString()));
                    startActivity(i);
                  }
                  break;
                }
              }
            });
            builderAzioni.show();
          } else {
            // Other packages also get uninstall at index 1; index 2, back, matches no case.
            CharSequence[]  azioni= {getResources().getString(R.string.app_informations), getResources().getString(R.string.app_uninstall), getResources().getString(R.string.app_back)};
            AlertDialog.Builder builderAzioni = new AlertDialog.Builder(LogicLauncher.this);
            builderAzioni.setTitle(_apps.get(pos).label.toString());

            builderAzioni.setItems(azioni, new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                  case 0: {
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.setData(Uri.parse("package:" + _apps.get(pos).name.toString()));
                    startActivity(i);
                  }
                  break;
                  case 1:
                    Uri packageURI = Uri.parse("package:" + _apps.get(pos).name.toString());
                    // ACTION_DELETE with a package: URI asks the system to uninstall it; the grid
                    // refreshes on the next resume.
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);

                    break;
                }
              }
            });
            builderAzioni.show();

          }
        // Returning true consumes the long press so no click follows it.
        return true;
      }
    });
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case RESULT_SETTINGS: {

        loadData();
        break;
      }
      default:{

      }
    }

  }


  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean ret = true;

    switch(item.getItemId())
    {
      // Items 1 and 2 switch "modalita" and rebuild at once, so the grid shows the new mode before
      // the toast.
      case R.id.menu_item_1: {
        _editor.putBoolean("modalita", true);
        _editor.commit();
        loadData();
          Toast.makeText(this, R.string.toast_simple_mode, Toast.LENGTH_SHORT).show();
      }
      break;
      case R.id.menu_item_2: {
        _editor.putBoolean("modalita", false);
        _editor.commit();
        loadData();
          Toast.makeText(this, R.string.toast_normal_mode, Toast.LENGTH_SHORT).show();
      }
      break;
      case R.id.menu_item_3: {
        Uri packageURI = Uri.parse("package:"+this.getPackageName());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        this.startActivity(uninstallIntent);
      }
      break;
      case R.id.menu_item_4: {
        showAbout();
      }
      break;
      case R.id.menu_item_share:
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getResources().getText(R.string.share_body).toString();
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.share_title).toString()));
        break;
      case R.id.menu_item_color1:
        // The picker opens on the stored color, or white; a selection is stored and loadData
        // rebuilds so getView paints with it.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(LogicLauncher.this, _settings.getInt("colore", Consts.DEFAULT_COLOR),
                new ColorPickerDialog.OnColorSelectedListener() {
                  @Override
                  public void onColorSelected(int color) {
                    _editor.putInt("colore", color);
                    _editor.commit();
                    loadData();

                  }
                });
        colorPickerDialog.show();
        break;
      default:
      {
        ret = super.onOptionsItemSelected(item);
      }
    }

    return ret;
  }


  /**
   * Posts to the UI thread and skips the dialog if the activity is finishing, so no dialog
   * attaches to a closing window.
   */
  private void showAbout() {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!isFinishing()) {
          AlertDialog.Builder alertDialog = new AlertDialog.Builder(LogicLauncher.this);
          alertDialog.setTitle(getResources().getString(R.string.app_name));
          // Not cancelable, so only ok, with its empty listener and default dismissal, closes it.
          alertDialog.setMessage(getResources().getString(R.string.pref_about)).setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, final int id) {
            }
          }).create().show();
        }
      }
    });


  }

  /**
   * Only defers to the superclass; refreshing happens in onResume.
   */
  public void onStart() {
    super.onStart();

  }

  @Override
  public void onStop() {
    super.onStop();

  }

}
