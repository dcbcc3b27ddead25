/*
 * Landing screen that opens the dashboard on a button tap and hosts two list fragments, home food
 * and vegetables, each in its own container.
 */
package com.galvetor.oxy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galvetor.oxy.buy.HomeListActivity;
import com.galvetor.oxy.buy.VegListActivity;

/**
 * Launcher, and where logout returns: a button to the dashboard, with the home-food and vegetable
 * lists below it.
 */
public class MainLandingPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        findViewById(R.id.btnDashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainLandingPage.this, DashBoradActivity.class));
            }
        });
        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores the ones it already holds, and adding them again would stack a second copy in
        // each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.homeContainer, new HomeListActivity())
                    .add(R.id.vegContainer, new VegListActivity())
                    .commit();
        }
    }
}
