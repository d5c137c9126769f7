/*
 * Lists the items of one Top ranking passed in the intent's "top" extra, and opens
 * StationDetailActivity for the station of a tapped item. It closes right away when there is no
 * network or no ranking. The "subtitle" extra and the EXTRA_WITH_COLORS flag are optional.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.models.Top;
import pt.taltero.vivagas.models.TopItem;
import pt.taltero.vivagas.ui.adapters.TopItemAdapter;
import pt.taltero.vivagas.utils.UtilNetwork;

public class TopActivity extends BaseActivity {
  /**
   * Intent extra key; a missing value reads as false and is passed to TopItemAdapter.
   */
  public static final String EXTRA_WITH_COLORS = "WITH_COLORS";

  ListView listTopItems;
  TopItemAdapter adapter;

  Top top;
  int topType;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_top);

    // Unlike StatsActivity, all setup sits in the else branch, so nothing is built once finish()
    // is called.
    if (!UtilNetwork.isConnected(this)) {
      Toast.makeText(this, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
      finish();
    }
    else {

      boolean withColors = getIntent().getBooleanExtra(EXTRA_WITH_COLORS, false);

      Intent intent = getIntent();
      top = intent.getParcelableExtra("top");
      String subtitle = intent.getStringExtra("subtitle");

      // The list cannot be built without a ranking, so the screen closes, and the return skips the
      // remaining setup.
      if (top == null) {
        finish();
        return;
      }

      // Appends the fuel type name to the existing title, so a title "Top" with fuel type "Diesel"
      // becomes "Top Diesel".
      actionBar.setTitle(actionBar.getTitle() + " " +app.getCurrentFuelType().getName());

      // A non-empty subtitle extra takes precedence over the ranking's own name.
      if (subtitle != null && subtitle.length() > 0) {
        actionBar.setSubtitle(subtitle);
      }
      else {
        actionBar.setSubtitle(top.getName());
      }

      ArrayList<TopItem> items = top.getItems();
      adapter = new TopItemAdapter(this, android.R.layout.simple_list_item_1, items, withColors);

      listTopItems = (ListView) findViewById(R.id.list_topitems);
      listTopItems.setAdapter(adapter);

      listTopItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

          TopItem topItem = adapter.getItem(position);

          // Items without a station, or positions with no item, are ignored, so a tap on them does
          // nothing.
          if (topItem != null) {
            Station station = topItem.getStation();

            if (station != null) {
              Intent intent = new Intent(TopActivity.this,
                  StationDetailActivity.class);
              intent.putExtra("station", station);
              startActivity(intent);
            }
          }
        }
      });
    }
  }

}
