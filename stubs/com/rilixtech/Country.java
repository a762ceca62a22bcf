// A small stand-in for the library CountryCodePicker (com.rilixtech), which no registry serves.
package com.rilixtech;

public class Country {

    private final String nameCode;
    private final String phoneCode;
    private final String name;

    public Country(String nameCode, String phoneCode, String name) {
        this.nameCode = nameCode;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    /** The ISO 3166 region code, e.g. "CI". */
    public String getNameCode() {
        return nameCode;
    }

    /** The calling code without "+", e.g. "225". */
    public String getPhoneCode() {
        return phoneCode;
    }

    /** The country's name in French. */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " (+" + phoneCode + ")";
    }
}
