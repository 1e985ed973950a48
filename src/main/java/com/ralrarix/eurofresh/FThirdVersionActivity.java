/*
 * Shows a screen that records the first launch as done and the user as logged out, then offers two
 * choices: sign in opens LoginActivity, and not now opens ThirdVersionActivity. onCreate loads the
 * layout and styles the window. It then calls setContent, which stores the context and registers
 * this activity as the click listener, so onClick relies on setContent having run.
 * attachBaseContext passes the base context through LocaleHelper before onCreate runs.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;

public class FThirdVersionActivity extends Activity implements View.OnClickListener{

    Context context;

    TextView lblSignIn,lblNotNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_fthird);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            View decorView = getWindow().getDecorView();
            // Dark status bar icons on the light background
            int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Sets the background on every API level; on Lollipop and later setStatusBarGradiant sets
        // the same drawable again along with the bar colors.
        getWindow().setBackgroundDrawableResource(R.mipmap.fthird_screen_bg);
        setStatusBarGradiant(this);
        setContent();
    }

    public void setContent(){
        // onClick builds its intents from this field, so it must be set before the listeners are
        // attached.
        context = this;

        PrefUtils.setPrefIsAppFirstTime(context,false);
        PrefUtils.setPrefIsLogout(context,true);
        // Resets the shared static tab index each time this screen is created.
        Utility.currentSelectTab = 0;

        lblSignIn = (TextView)findViewById(R.id.lblSignIn);
        lblNotNow = (TextView)findViewById(R.id.lblNotNow);

        lblSignIn.setOnClickListener(this);
        lblNotNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Neither branch finishes this activity, so it stays on the back stack.
        switch (view.getId()) {
            case R.id.lblSignIn:
                startActivity(new Intent(context,LoginActivity.class));
                break;

            case R.id.lblNotNow:
                startActivity(new Intent(context,ThirdVersionActivity.class));
                break;

            default:
        }
    }


    public void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.mipmap.fthird_screen_bg);
            // Without this flag the status and navigation bar colors set below are not drawn by
            // the window.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Later resource lookups use the context returned by LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
