/*
 * Lets the user pick one of seven prayer-time calculation methods. Each method is shown as a row
 * layout holding a child view tagged "algorithm_image", which acts as its check marker.
 * initialData marks the row matching the stored algorithm id. A tap moves the marker, hands the
 * chosen id to PrayerTimeCalculator, logs the choice, opens MainActivity and resets PrayerService.
 * Row n maps to id n-1 both when reading the stored id and when handling a tap, so the two
 * switches must stay in step with each other and with the layout ids.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.service.PrayerService;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;

public class PrayerAlgorithmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows for the seven methods. Each must contain a descendant tagged "algorithm_image", or
     * findViewWithTag returns null and the setVisibility calls below throw.
     */
    private RelativeLayout algorithm1;
    private RelativeLayout algorithm2;
    private RelativeLayout algorithm3;
    private RelativeLayout algorithm4;
    private RelativeLayout algorithm5;
    private RelativeLayout algorithm6;
    private RelativeLayout algorithm7;

    public static void launch(Context from) {
        Intent intent = new Intent(from, PrayerAlgorithmActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        // Left-to-right languages get activity_algorithm and the others r_activity_algorithm; both
        // layouts must define all seven row ids used below.
        setContentView(PrayerLanguageManager.isLeftLayoutDisplay() ? R.layout.activity_algorithm :
                R.layout.r_activity_algorithm);
    }

    @Override
    protected void initialView() {
        algorithm1 = (RelativeLayout) findViewById(R.id.algorithm1);
        algorithm2 = (RelativeLayout) findViewById(R.id.algorithm2);
        algorithm3 = (RelativeLayout) findViewById(R.id.algorithm3);
        algorithm4 = (RelativeLayout) findViewById(R.id.algorithm4);
        algorithm5 = (RelativeLayout) findViewById(R.id.algorithm5);
        algorithm6 = (RelativeLayout) findViewById(R.id.algorithm6);
        algorithm7 = (RelativeLayout) findViewById(R.id.algorithm7);
    }

    @Override
    protected void setListener() {
        // Every row shares this activity as its listener, so onClick tells the rows apart by view
        // id.
        algorithm1.setOnClickListener(this);
        algorithm2.setOnClickListener(this);
        algorithm3.setOnClickListener(this);
        algorithm4.setOnClickListener(this);
        algorithm5.setOnClickListener(this);
        algorithm6.setOnClickListener(this);
        algorithm7.setOnClickListener(this);
    }

    @Override
    protected void initialData() {
        // Ids 0 to 6 light the marker of rows 1 to 7, so a stored id of 3 shows the marker inside
        // algorithm4. Any other stored value leaves every marker as the layout set it.
        int id = PreferencesManager.getInstance().getAlgorithmId();
        switch (id) {
        case 0:
            algorithm1.findViewWithTag("algorithm_image")
                    .setVisibility(View.VISIBLE);
            break;
        case 1:
            algorithm2.findViewWithTag("algorithm_image")
                    .setVisibility(View.VISIBLE);
            break;
        case 2:
            algorithm3.findViewWithTag("algorithm_image")
                    .setVisibility(View.VISIBLE);
            break;
        case 3:
            algorithm4.findViewWithTag("algorithm_image")
                    .setVisibility(View.VISIBLE);
            break;
        case 4:
            algorithm5.findViewWithTag("algorithm_image")
                    .setVisibility(View.VISIBLE);
            break;
        case 5:
            algorithm6.findViewWithTag("algorithm_image")
                    .setVisibility(View.VISIBLE);
            break;
        case 6:
            algorithm7.findViewWithTag("algorithm_image")
                    .setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {

        // Stays 0 if the clicked view's id matches none of the seven rows.
        int methorId = 0;
        // Clearing all seven markers first keeps at most one visible, because the switch below
        // only turns on the marker of the tapped row.
        hideAllMarkers();
        switch (v.getId()) {
        case R.id.algorithm1:
            // The clicked view is the row itself, so searching it by tag finds that row's own
            // marker and not one in another row.
            v.findViewWithTag("algorithm_image").setVisibility(View.VISIBLE);
            methorId = 0;
            break;
        case R.id.algorithm2:
            v.findViewWithTag("algorithm_image").setVisibility(View.VISIBLE);
            methorId = 1;
            break;
        case R.id.algorithm3:
            v.findViewWithTag("algorithm_image").setVisibility(View.VISIBLE);
            methorId = 2;
            break;
        case R.id.algorithm4:
            v.findViewWithTag("algorithm_image").setVisibility(View.VISIBLE);
            methorId = 3;
            break;
        case R.id.algorithm5:
            v.findViewWithTag("algorithm_image").setVisibility(View.VISIBLE);
            methorId = 4;
            break;
        case R.id.algorithm6:
            v.findViewWithTag("algorithm_image").setVisibility(View.VISIBLE);
            methorId = 5;
            break;
        case R.id.algorithm7:
            v.findViewWithTag("algorithm_image").setVisibility(View.VISIBLE);
            methorId = 6;
            break;
        default:
            break;
        }
        // The id is logged as a string, so a tap on algorithm5 sends "4".
        StatisticsTool.get().uploadDetailLog(MuslimPrayerApplication.getContext(),
                "click", "algorithm", methorId + "", null, "al_ch");
        // The calculator singleton receives the chosen id before the main screen is started and
        // before the service is reset.
        PrayerTimeCalculator.getInstance().setCalcMethod(methorId);
        MainActivity.launch(this);
        PrayerService.resetService();
    }

    /**
     * Hides the marker in each of the seven rows; onClick calls it on every tap before showing the
     * chosen one.
     */
    private void hideAllMarkers() {
        algorithm1.findViewWithTag("algorithm_image")
                .setVisibility(View.GONE);
        algorithm2.findViewWithTag("algorithm_image")
                .setVisibility(View.GONE);
        algorithm3.findViewWithTag("algorithm_image")
                .setVisibility(View.GONE);
        algorithm4.findViewWithTag("algorithm_image")
                .setVisibility(View.GONE);
        algorithm5.findViewWithTag("algorithm_image")
                .setVisibility(View.GONE);
        algorithm6.findViewWithTag("algorithm_image")
                .setVisibility(View.GONE);
        algorithm7.findViewWithTag("algorithm_image")
                .setVisibility(View.GONE);
    }
}
