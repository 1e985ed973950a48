/*
 * Shows one message's title and body, received as the serializable "messages" extra that
 * MessageActivity sends, with a back button that closes the screen. The base context is wrapped by
 * LocaleHelper before creation, so resources resolve with the locale it supplies.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.ResponseMessages;

public class MessageDetailsActivity extends Activity implements View.OnClickListener {

    ImageView txtBack;
    TextView txtMessageTitle,txtMessageDetails;
    ResponseMessages.Messages messages;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        initilaizeUI();
    }

    private void initilaizeUI() {
        context=this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clears the toolbar's default start and end insets so the custom back button and title
        // sit flush with its edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        messages = (ResponseMessages.Messages) getIntent().getSerializableExtra("messages");
        txtBack=(ImageView)findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
        txtMessageTitle=(TextView)findViewById(R.id.txtMessageTitle);
        txtMessageDetails=(TextView)findViewById(R.id.txtMessageDetails);

        // With no extra the layout's default text stays; a null or empty title or body is skipped
        // on its own, and any other value is shown trimmed.
        if(messages!=null)
        {
            if(messages.getTitle()!=null && !messages.getTitle().equalsIgnoreCase("") )
            {
                txtMessageTitle.setText(messages.getTitle().trim());
            }
            if(messages.getDetails()!=null && !messages.getDetails().equalsIgnoreCase(""))
            {
                txtMessageDetails.setText(messages.getDetails().trim());
            }
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                // finish only schedules closing, so the tracking call below still runs.
                finish();
                Utility.trackEvent(getClass().getSimpleName(),"Press Back on message details screen","Close message details screen");
                break;
            }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
