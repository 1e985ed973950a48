/*
 * Lets the user choose English or Spanish. Each choice is saved to preferences at once, and the
 * Continue label is reloaded in that language, while pressing back restores the language that was
 * saved when the screen opened. Tapping a row forwards to its check icon through performClick, so
 * both paths share one branch of onClick. Continue only finishes the screen, adding a slide-out
 * animation when it was not opened from home.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;

public class ChooseLanguageActivity extends Activity implements View.OnClickListener {


    ImageView icMenuLogo ;

    TextView lblSapnishEnglish ;
    TextView lblEnglish ;
    TextView lblChooseLan ;
    TextView lblContinue ;

    ImageView checkSapnish ;
    ImageView checkEnglish ;
    RelativeLayout relEnglishContainer ;
    RelativeLayout relSpanishContainer ;
    /**
     * The language read when the screen opens; onBackPressed writes it back, so leaving by back
     * undoes any choice made here.
     */
    String defaultSelected ;
    Context context ;
    /**
     * Defaults to true when the extra is missing, which skips the custom exit animation.
     */
    boolean fromHome ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        setContent();
    }

    public void setContent(){
        context =this;

        fromHome = getIntent().getBooleanExtra("fromHome",true);
        lblSapnishEnglish = findViewById(R.id.lblSapnishEnglish);
        lblEnglish = findViewById(R.id.lblEnglish);
        lblChooseLan = findViewById(R.id.lblChooseLan);
        lblContinue = findViewById(R.id.lblContinue);
        lblContinue.setOnClickListener(this);
        // Continue stays hidden until a language has been tapped.
        lblContinue.setVisibility(View.GONE);
        checkSapnish = findViewById(R.id.checkSapnish);
        checkEnglish = findViewById(R.id.checkEnglish);
        relEnglishContainer = findViewById(R.id.relEnglishContainer);
        relSpanishContainer = findViewById(R.id.relSpanishContainer);

        checkSapnish.setOnClickListener(this);
        checkEnglish.setOnClickListener(this);
        relEnglishContainer.setOnClickListener(this);
        relSpanishContainer.setOnClickListener(this);

        icMenuLogo = findViewById(R.id.icMenuLogo);
        defaultSelected = PrefUtils.getPrefLocale(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.checkEnglish:
                lblContinue.setVisibility(View.VISIBLE);
                PrefUtils.setPrefLocale(context, Utility.english_local);
                setLocalization();
                // The chosen check turns green and the other grey, so only one looks selected.
                checkEnglish.setColorFilter(ContextCompat.getColor(context, R.color.app_green));
                checkSapnish.setColorFilter(ContextCompat.getColor(context, R.color.dark_grey));
                break;

            case R.id.checkSapnish:
                lblContinue.setVisibility(View.VISIBLE);
                PrefUtils.setPrefLocale(context,Utility.spanish_local);
                setLocalization();
                checkSapnish.setColorFilter(ContextCompat.getColor(context, R.color.app_green));
                checkEnglish.setColorFilter(ContextCompat.getColor(context, R.color.dark_grey));
                break;

            case R.id.lblContinue:
                finish();
                if (!fromHome) {
                    // Keeps the screen below in place while this one slides out toward the bottom.
                    overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
                }
                break;

            case R.id.relEnglishContainer:
                // performClick runs onClick again with the checkEnglish id, so a row tap behaves
                // exactly like tapping its icon.
                checkEnglish.performClick();
                break;

            case R.id.relSpanishContainer:
                checkSapnish.performClick();
                break;
        }
    }

    private void setLocalization(){
        // Builds a context for the newly saved language and reads the label from it, so Continue
        // shows in that language without the activity being recreated.
        Context contextWrapper = LocaleHelper.setLocale(this,PrefUtils.getPrefLocale(context));
        Resources resources = contextWrapper.getResources();
        lblContinue.setText(resources.getString(R.string.continue_in_english));
    }

    @Override
    public void onBackPressed() {
        // Restores the language saved when the screen opened before leaving, discarding a choice
        // that was not confirmed with Continue.
        PrefUtils.setPrefLocale(context, defaultSelected);
        super.onBackPressed();
    }
}
