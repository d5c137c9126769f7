/*
 * Shows three smart-mode settings: fuel supply in litres, average consumption, and the distance
 * type to the station. Each value is read from the shared application object and shown in a
 * TextView. Tapping a row builds its dialog on the first tap and reuses it after that. Choosing a
 * value writes it back to the application field, refreshes the text and saves the preferences at
 * once. The distance setting is an int from 0 to 2 that is also its position in the single-choice
 * list.
 */
package pt.taltero.vivagas.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.ui.dialogs.DialogUtilBuilder;

public class SettingsSmartActivity extends BaseActivity {
	TextView tvConsumption, tvDistance, tvSupply;
	/**
	 * Each dialog stays null until the first tap on its row; the click handler creates it then and
	 * shows the same instance on later taps.
	 */
	AlertDialog dialogSupply, dialogConsumption, dialogDistance;

	public interface MinMaxDialogListener {
		public abstract void onFinishMinMaxDialog(int min, int max);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_smart);
		actionBar.setSubtitle(R.string.smart_mode);
		tvSupply = (TextView) findViewById(R.id.tv_supply);
		tvSupply.setText(app.currentSupply + " l");
		findViewById(R.id.ll_supply).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogSupply == null) {
					createSupplyDialog();
				}
				dialogSupply.show();
			}
		});

		tvConsumption = (TextView) findViewById(R.id.tv_consumo);
		tvConsumption.setText(app.currentCarConsunption + " l");
		findViewById(R.id.ll_consumo).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialogConsumption == null) {
							createConsumptionDialog();
						}
						dialogConsumption.show();
					}
				});

		tvDistance = (TextView) findViewById(R.id.tv_distance);
		tvDistance.setText(getDistanceString(app.currentCarNumberWays));
		findViewById(R.id.ll_distance).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialogDistance == null) {
							createDialogDistance();
						}
						dialogDistance.show();
					}
				});
	}
	
	public void savePreferences() {
		app.savePreferences(this);
	}

	/**
	 * Maps a stored distance type to its label: 1 and 2 get their own labels, and 0 or any other
	 * value falls to the default. The choice list is built from types 0, 1 and 2 in that order, so
	 * list positions and types must stay aligned.
	 */
	public String getDistanceString(int distanceType) {
		String distance = "Nenhuma";
		switch (distanceType) {
		case 1:
			distance = "Apenas ida";
			break;

		case 2:
			distance = "Ida e volta";
			break;

		default:
			distance = "Nenhuma";
			break;
		}
		return distance;
	}

	public void createDialogDistance() {
		final String[] types = { getDistanceString(0), getDistanceString(1),
				getDistanceString(2) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecione distância ao posto");
		builder.setSingleChoiceItems(types, app.currentCarNumberWays,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tapped position becomes the new type directly, which relies on the
						// list order matching the cases of getDistanceString.
						app.currentCarNumberWays = which;
						tvDistance.setText(getDistanceString(app.currentCarNumberWays));
						savePreferences();
						// A single-choice list has no buttons, so the dialog closes itself here
						// after saving.
						dialogDistance.dismiss();
					}
				});
		dialogDistance = builder.create();
	}

	public void createSupplyDialog() {
		// The picker starts at the current supply and is capped by the application's configured
		// maximum; the negative button leaves every value unchanged.
		AlertDialog.Builder builder = DialogUtilBuilder.newIntPickerDialog(this,
				new DialogUtilBuilder.IntPickerDialogListener() {
					@Override
					public void onPositiveButton(int value) {
						// On confirm, the label, the shared field and the stored preferences are
						// updated together, so the screen and the saved state agree.
						tvSupply.setText(value + " l");
						app.currentSupply = value;
						savePreferences();
					}

					@Override
					public void onNegativeButton() {

					}
				}, app.currentSupply, VivagasApplication.CONFIG_SUPPLY_MAX_VALUE, "Litros do abastecimento",
				"Valor: ", " litros");
		dialogSupply = builder.create();
	}

	public void createConsumptionDialog() {
		// Consumption uses a float picker, so fractional values such as 6.5 are kept; the same
		// cap-and-confirm flow as the supply dialog applies.
		AlertDialog.Builder builder = DialogUtilBuilder.newFloatPickerDialog(this,
				new DialogUtilBuilder.FloatPickerDialogListener() {
					@Override
					public void onPositiveButton(float value) {
						tvConsumption.setText(value + " l");
						app.currentCarConsunption = value;
						savePreferences();
					}

					@Override
					public void onNegativeButton() {

					}
				}, app.currentCarConsunption, VivagasApplication.CONFIG_CONSUMPTION_MAX_VALUE, "Consumo médio",
				"Valor: ", " litros/100km");
		dialogConsumption = builder.create();
	}
}
