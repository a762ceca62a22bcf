/*
 * Onboarding screen that asks for a phone number, with a country code from a picker. Opening it
 * marks the first run as over. Next saves the code plus the number and disables this screen, then
 * moves on to the language screen and closes; an empty number only shows an error and stays. Skip
 * disables this screen and moves on without saving anything.
 */
package net.elnelix.phytotech.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.views.custom.CustomEditText;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;
import net.elnelix.phytotech.views.custom.CustomTextViewRegularItalic;

public class PhoneActivity extends ApplicationActivity implements View.OnClickListener,
        CountryCodePicker.OnCountryChangeListener
{
    CustomEditText phone;
    ImageView btnNext;
    CustomTextViewRegular btnSkip;
    CustomTextViewRegularItalic message_error;
    CountryCodePicker countryCodePicker ;
    /**
     * Stays null until the user picks a country in the picker.
     */
    String selectedCountryCode ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);

        prefManager = getPreferenceManager(this);
        // This is set in onCreate, so only opening this screen, even without saving, ends the
        // first run.
        prefManager.setFirstRun(false);
        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));
        initializeComponents();
    }

    void initializeComponents(){
        btnNext=findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        btnSkip=findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(this);
        countryCodePicker = findViewById(R.id.ccp);
        countryCodePicker.setOnCountryChangeListener(this);
        phone = findViewById(R.id.phone);
        message_error=findViewById(R.id.message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                savePhoneLogic(selectedCountryCode,phone.getText().toString());
                break;
            case R.id.btn_skip:
                // Skip saves no number.
                prefManager.showAgainPhoneScreen(false);
                launchLanguageActivity(PhoneActivity.this);
                finish();
                break;
            default:
                break;

        }

    }

    void savePhoneLogic(String pcode, String pPhone){
        // The only check is for emptiness; any non-empty text is saved as typed.
        if(pPhone.isEmpty()){
            message_error.setVisibility(View.VISIBLE);

        }
        else{
            // No country picked yet: save the number without a "null" prefix
            prefManager.savePhone((pcode != null ? pcode : "")+pPhone);
            prefManager.showAgainPhoneScreen(false);
            launchLanguageActivity(PhoneActivity.this);
            finish();
        }
    }

    @Override
    public void onCountrySelected(Country country)
    {
        // Only the picker's change callback sets the code; a country shown without a change event
        // leaves it null.
        selectedCountryCode = country.getPhoneCode();
    }
}
