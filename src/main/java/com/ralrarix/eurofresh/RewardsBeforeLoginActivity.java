/*
 * This screen leads a user into logging in. The rewards button starts LoginActivity on top of it,
 * and the back image leaves through onBackPressed. Both views use this activity as their click
 * listener, and onClick tells them apart by view id.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.LocaleHelper;

public class RewardsBeforeLoginActivity extends Activity implements View.OnClickListener {
    TextView txt_btn_rewards;
    ImageView txtBack;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_before_login);
        setContent();
    }

    public void setContent() {
        context = this;
        txt_btn_rewards = (TextView) findViewById(R.id.txt_btn_rewards);
        txt_btn_rewards.setOnClickListener(this);
        txtBack = (ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_btn_rewards:
                // The activity is not finished, so pressing back from the login screen returns
                // here.
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.txtBack:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped through LocaleHelper.onAttach before onCreate runs, so
        // layouts and strings load from the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
