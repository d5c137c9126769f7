/*
 * Shows a statistics summary for one TopCategory. A header holds the title, the absolute variation
 * percentage, the station count and an up, down or equal icon. Below it come grouped rows for fuel
 * stations, for cities when present, and for variations, each row taken from the first item of one
 * Top. The category arrives through the arguments in onCreate or later through setTopCategory,
 * which writes into views made in onCreateView and so needs that to have run first. resetUI clears
 * the header and rows so another category can be shown, and tapping a row opens TopActivity for
 * its Top.
 */
package pt.taltero.vivagas.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.activity.TopActivity;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.Top;
import pt.taltero.vivagas.models.TopCategory;
import pt.taltero.vivagas.models.TopItem;
import pt.taltero.vivagas.ui.views.StatGroupView;
import pt.taltero.vivagas.ui.views.StatRowView;
import pt.taltero.vivagas.utils.Log;

public class StatsFragment extends Fragment {

    private final static String LOG_TAG = "StatsFragment";

    private TextView tvTitle, tvPrice, tvTotal, tvLastUpdate;
    private ImageView ivUpDown;
    public LinearLayout llContainer;
    public RelativeLayout rlHeader;
    /**
     * Null until a category comes from the arguments or from setTopCategory.
     */
    TopCategory topCategory;

    /**
     * Creates the fragment with no category, so the header stays hidden until setTopCategory is
     * called.
     */
    public static StatsFragment newInstance() {

        Bundle args = new Bundle();
        StatsFragment fragment = new StatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static StatsFragment newInstance(TopCategory topCategory) {

        Bundle args = new Bundle();
        args.putParcelable("top_category", topCategory);
        StatsFragment fragment = new StatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle returns null for a missing key, which is the case for the no-argument
        // newInstance.
        topCategory = getArguments().getParcelable("top_category");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_stats, container, false);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvPrice = (TextView) view.findViewById(R.id.tv_cost);
        tvTotal = (TextView) view.findViewById(R.id.tv_total);
        tvLastUpdate = (TextView) view.findViewById(R.id.tv_last_update);
        ivUpDown = (ImageView) view.findViewById(R.id.iv_updown);
        llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        rlHeader = (RelativeLayout) view.findViewById(R.id.rl_header);
        // Hidden until a category is applied, so an empty screen shows no blank header.
        rlHeader.setVisibility(View.GONE);

        VivagasApplication app = VivagasApplication.instance();
        // Read once when the view is built, so a later change to lastUpdate is not shown until the
        // view is recreated.
        tvLastUpdate.setText(getResources().getString(R.string.last_update_) + " " + app.lastUpdate);

        // A category from the arguments is drawn at once. Otherwise a later setTopCategory call
        // has to fill the view.
        if(topCategory!=null){
            setTopCategory(topCategory);
        }else{
            Log.w("top is still null, maybe download didn't finished yet");
        }
        return view;
    }

    /**
     * Builds one row for a Top's item. showImages picks an up or down arrow from the value's sign.
     * withColors tints the cost by the current fuel type's limits and is also passed on to
     * TopActivity.
     */
    private StatRowView createRowView(final Top top, final TopItem topItem, boolean showImages, final boolean withColors){
        StatRowView statRowView = new StatRowView(getActivity(), null);
        VivagasApplication app = VivagasApplication.instance();
        FuelType fuelType = app.getCurrentFuelType();
        // 0 means no icon, which is what a zero value gets, and what every row gets when
        // showImages is false.
        int imgResource = 0;
        if(showImages){
            if(topItem.getValue() > 0)
                imgResource = R.drawable.ic_price_up;
            else if(topItem.getValue() < 0)
                imgResource = R.drawable.ic_price_down;
        }
        // The sign is carried only by the arrow: -0.05 is displayed as 0.05 with the down icon.
        statRowView.setData(topItem.getName(), top.getName(), Math.abs(topItem.getValue()), imgResource);
        statRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TopActivity.class);
                intent.putExtra(TopActivity.EXTRA_WITH_COLORS, withColors);
                intent.putExtra("top", top);
                startActivity(intent);
            }
        });
        if(withColors){
            // Above the red limit gives the expensive colour, below the green limit gives cheap,
            // and anything in between, including a value equal to either limit, gives average.
            // With limits of 1.60 and 1.50, a value of 1.55 is average.
            if(topItem.getValue() > fuelType.getLimitRed()){
                statRowView.tvCost.setTextColor(getResources().getColor(R.color.price_expensive));
            }else if(topItem.getValue() < fuelType.getLimitGreen()){
                statRowView.tvCost.setTextColor(getResources().getColor(R.color.price_cheap));
            }else{
                statRowView.tvCost.setTextColor(getResources().getColor(R.color.price_avg));
            }
        }
        return statRowView;
    }

    /**
     * A null category is ignored. Rows are appended to llContainer without clearing it, so showing
     * a second category needs resetUI first or the rows accumulate.
     */
    public void setTopCategory(TopCategory topCategory){
        if(topCategory!=null){
            rlHeader.setVisibility(View.VISIBLE);
            this.topCategory = topCategory;
            setTitle(topCategory.getTitle());
            // The header percentage is unsigned, so -2.5 shows as "2.5%" and the direction comes
            // from the icon set below.
            setPrice(Math.abs(topCategory.getVariation())+"%");
            setTotal(topCategory.getTotalStations()+" postos");
            Log.i(LOG_TAG, "[setTopCategory]"+topCategory.getTitle() + " :: " + topCategory.getVariation());
            if(topCategory.getVariation() > 0){
                setImage(R.drawable.ic_stats_up);
            }
            else if(topCategory.getVariation() < 0){
                setImage(R.drawable.ic_stats_down);
            }
            else
                setImage(R.drawable.ic_stats_equal);

            // With no tops, the header is shown but no groups or rows are added.
            if(topCategory.getTops().size()==0) {
                return;
            }
            Log.i("NUMBER TOPS: " + topCategory.getTops().size());

            /*
             * topCategory.getTops().size() == 6 ... bombas + cities + variations
             * otherwise ... bombas + variations
             */

            int numberTops = topCategory.getTops().size();
            // Tops are read by position: 0 and 1 are stations, and with exactly six tops, 2 and 3
            // are cities and 4 and 5 are variations. Any other size uses 2 and 3 as variations, so
            // the list needs at least four entries.
            boolean hasCities = numberTops == 6;
            // Index into getTops, advanced once per Top as each group is drawn.
            int topCounter = 0;

            StatGroupView statGroup = new StatGroupView(getActivity(), null);
            statGroup.setTitle(getResources().getString(R.string.fuel_stations));
            addToContainer(statGroup);

            /*
             *              list bombas
             */

            ArrayList<TopItem> topItems = topCategory.getTops().get(topCounter).getItems();
            // Only the first item of each Top becomes a row. An empty Top adds no row but still
            // uses up its index.
            if(topItems.size() > 0)
                addToContainer(createRowView(topCategory.getTops().get(topCounter), topItems.get(0), true, true));

            topCounter++;
            topItems = topCategory.getTops().get(topCounter).getItems();
            if(topItems.size() > 0)
                addToContainer(createRowView(topCategory.getTops().get(topCounter), topItems.get(0), true, true));

            /*
             *              list cities
             */

            if(hasCities) {
                statGroup = new StatGroupView(getActivity(), null);
                ((ImageView) statGroup.findViewById(R.id.iv_image)).setImageResource(R.drawable.ic_map_pointer);
                statGroup.setTitle(getResources().getString(R.string.cities));
                // Moves the index from 1 to 2 before reading the first city Top.
                topCounter++;
                addToContainer(statGroup);

                topItems = topCategory.getTops().get(topCounter).getItems();
                if(topItems.size() > 0)
                    addToContainer(createRowView(topCategory.getTops().get(topCounter), topItems.get(0), false, true));
                topCounter++;

                topItems = topCategory.getTops().get(topCounter).getItems();
                if(topItems.size() > 0)
                    addToContainer(createRowView(topCategory.getTops().get(topCounter), topItems.get(0), false, true));
            }

            /*
             *              list variations
             */

            statGroup = new StatGroupView(getActivity(), null);
            ((ImageView) statGroup.findViewById(R.id.iv_image)).setImageResource(R.drawable.ic_stats);
            statGroup.setTitle(getResources().getString(R.string.variations));
            // Moves the index to 4 after cities or to 2 without them, so it lands on the first
            // variation Top.
            topCounter++;
            addToContainer(statGroup);

            topItems = topCategory.getTops().get(topCounter).getItems();
            if(topItems.size() > 0)
                addToContainer(createRowView(topCategory.getTops().get(topCounter), topItems.get(0), false, false));

            topCounter++;
            topItems = topCategory.getTops().get(topCounter).getItems();
            if(topItems.size() > 0)
                addToContainer(createRowView(topCategory.getTops().get(topCounter), topItems.get(0), false, false));


        }
    }

    public void setTitle(String text){
        tvTitle.setText(text);
    }

    public void setPrice(String price){
        tvPrice.setText(price);
    }

    public void setTotal(String text){
        tvTotal.setText(text);
    }

    /**
     * Besides the icon, sets matching backgrounds: down is green, equal is gray and up is red. Any
     * other id changes only the icon.
     */
    public void setImage(int id){
        ivUpDown.setImageResource(id);
        switch(id){
            case R.drawable.ic_stats_down:
                tvPrice.setBackgroundResource(R.color.stats_price_green);
                ivUpDown.setBackgroundResource(R.color.stats_image_green);
                break;
            case R.drawable.ic_stats_equal:
                tvPrice.setBackgroundResource(R.color.stats_price_gray);
                ivUpDown.setBackgroundResource(R.color.stats_image_gray);
                break;
            case R.drawable.ic_stats_up:
                tvPrice.setBackgroundResource(R.color.stats_price_red);
                ivUpDown.setBackgroundResource(R.color.stats_image_red);
                break;
            default:
                break;
        }
    }

    public void addToContainer(View view){
        llContainer.addView(view);
    }

    /**
     * removes all the views in container and resets stat info
     */
    public void resetUI(){
        // The header is hidden again and its texts and icon are cleared along with every row, so
        // the next setTopCategory starts from an empty container.
        rlHeader.setVisibility(View.GONE);
        tvTitle.setText("");
        tvPrice.setText("");
        tvTotal.setText("");
        ivUpDown.setImageBitmap(null);
        llContainer.removeAllViews();
    }
}
