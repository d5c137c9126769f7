/*
 * Shows one fuel price as a row: setFuelCost stores the FuelCost, then drawFuelCost writes its
 * name, discounted price and update text, colours the price by its average position and picks an
 * up or down arrow from its variation.
 */
package pt.taltero.vivagas.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Brand;
import pt.taltero.vivagas.models.FuelCost;

/**
 * Preço de um carburante, com cor e indicador de variação
 */
public class FuelCostView extends LinearLayout {
    TextView tvFuel;
    TextView tvCost;
    TextView tvUpdate;
    ImageView imgAvgPrice;
    
    /**
     * Must be set through setFuelCost before drawFuelCost runs, since drawing reads it without a
     * null check.
     */
    public FuelCost fuelCost;

    public FuelCostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_fuel_cost, this);
        tvFuel          = (TextView) findViewById(R.id.tv_fuel);
        tvCost          = (TextView) findViewById(R.id.tv_cost);
        tvUpdate        = (TextView) findViewById(R.id.tv_update);
        imgAvgPrice     = (ImageView) findViewById(R.id.iv_avgprice);
    }
    
    public void setFuelCost(FuelCost fuel){
        this.fuelCost = fuel;
    }

    public void drawFuelCost(Brand brand) {
        // Always three decimals, so a price of 1.5 is shown as "1.500 €".
        DecimalFormat df = new DecimalFormat("0.000");

        tvFuel.setText(fuelCost.getFuelType().getName());
        tvCost.setText(df.format(fuelCost.getPriceWithDiscount(brand)) + " €");
        tvUpdate.setText(fuelCost.getLastUpdate());

        // Only the three known positions change the colour; any other value leaves the current
        // text colour.
        switch (fuelCost.getAveragePosition()) {
            case FuelCost.PRICE_CHEAP:
                tvCost.setTextColor(getResources().getColor(R.color.price_cheap));
                break;
            case FuelCost.PRICE_AVG:
                tvCost.setTextColor(getResources().getColor(R.color.price_avg));
                break;
            case FuelCost.PRICE_EXPENSIVE:
                tvCost.setTextColor(getResources().getColor(R.color.price_expensive));
                break;
        }

        // A variation of exactly zero sets no image, so the view keeps whatever it showed before.
        if (fuelCost.getVariation() > 0) {
            imgAvgPrice.setImageResource(R.drawable.ic_price_up);
        } else if (fuelCost.getVariation() < 0) {
            imgAvgPrice.setImageResource(R.drawable.ic_price_down);
        }
        
        
    }

}
