// Stand-in for the country picker library (not served by any registry): only the members this app calls.
package com.sahooz.library;

/** Receives the country tapped in a {@link CountryPicker}. */
public interface OnPick {
    void onPick(Country country);
}
