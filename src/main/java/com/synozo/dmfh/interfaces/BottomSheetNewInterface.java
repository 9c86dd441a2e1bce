/*
 * Two string callbacks, one for location data and one for a consultation type.
 */
package com.synozo.dmfh.interfaces;

public interface BottomSheetNewInterface {
    void onGetLocationData(String strLocationDate);
    void onGetConsultationType(String consultationType);
}
