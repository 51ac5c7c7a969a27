package com.syrifen.cloudcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.json.AppConfig;
import com.syrifen.cloudcard.api.table.City;
import com.syrifen.cloudcard.ui.base.BaseActivity;

/**
 * The guide of the first run, which the launcher agent opens. Its button goes on as a later run
 * does: outside location mode the config's default city becomes the city; in location mode without
 * a city the city list opens (then home), else home.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.go_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(nextScreen());
                finish();
            }
        });
    }

    private Intent nextScreen() {
        try {
            AppConfig appConfig = API.getInstance().getAppConfig();
            boolean isLocationCity = true;
            if (appConfig != null) {
                isLocationCity = appConfig.isLocationCity();
                if (!isLocationCity) {
                    City firstCity = new City();
                    firstCity.setCityCode(appConfig.getDefaultCityCode());
                    firstCity.setCityName(appConfig.getDefaultCityName());
                    API.getRestApi().setCity(firstCity);
                }
            }
            if (isLocationCity && TextUtils.isEmpty(API.getRestApi().getCityCode())) {
                Intent intent = new Intent(this, CityListActivity.class);
                intent.putExtra("FINISH_GO_HOME", true);
                return intent;
            }
        } catch (Exception e) {
            Log.w("WelcomeActivity", "going home", e);
        }
        return new Intent(this, HomeActivity.class);
    }
}
