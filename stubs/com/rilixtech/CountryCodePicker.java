// A small stand-in for the library CountryCodePicker (com.rilixtech), which no registry serves.
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A spinner of every region libphonenumber knows, named in French and sorted by name. Position 0
 * is a "Pays" hint that stands for no country, so the listener hears only real picks; a pick is a
 * setSelection(indexOfRegion(code)), which is what the drop-down does when the user taps a row.
 */
public class CountryCodePicker extends Spinner {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country country);
    }

    private final List<Country> countries = new ArrayList<>();
    private OnCountryChangeListener onCountryChangeListener;
    /**
     * The position last reported, so a selection reported twice (Robolectric's setSelection and
     * the next layout both report it) reaches the listener once.
     */
    private int notifiedPosition;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        for (String region : util.getSupportedRegions()) {
            String name = new Locale("", region).getDisplayCountry(Locale.FRENCH);
            countries.add(new Country(region, String.valueOf(util.getCountryCodeForRegion(region)), name));
        }
        final Collator collator = Collator.getInstance(Locale.FRENCH);
        countries.sort((a, b) -> collator.compare(a.getName(), b.getName()));

        List<String> labels = new ArrayList<>();
        labels.add("Pays");
        for (Country country : countries) {
            labels.add(country.toString());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);

        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == notifiedPosition) {
                    return;
                }
                notifiedPosition = position;
                Country country = getSelectedCountry();
                if (country != null && onCountryChangeListener != null) {
                    onCountryChangeListener.onCountrySelected(country);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        onCountryChangeListener = listener;
    }

    /** The picked country, or null while the hint is shown. */
    public Country getSelectedCountry() {
        int position = getSelectedItemPosition();
        return position > 0 ? countries.get(position - 1) : null;
    }

    /** The spinner position of a region code such as "CI", or -1 when it is not listed. */
    public int indexOfRegion(String nameCode) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getNameCode().equalsIgnoreCase(nameCode)) {
                return i + 1;
            }
        }
        return -1;
    }
}
