package com.synozo.dmfh.interfaces;

/**
 * Two tap callbacks, one for an item and one for an info button, each passing an int.
 */
public interface EmrRadiologyListner {

    void OnTapItem(int boolean_Tap);
    void onTapInfoButton(int boolean_isTap);

}
