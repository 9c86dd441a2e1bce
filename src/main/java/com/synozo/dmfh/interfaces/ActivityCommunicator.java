/*
 * Single callback that passes a full medication entry at once: twelve string fields, an int
 * maximum quantity per day and an edit flag.
 */
package com.synozo.dmfh.interfaces;

public interface ActivityCommunicator {

    void passDataToActivity(String strmedication, String strDrug_Name, String strInstruction,
                            int intMaxQtyPerDay, boolean isEdit, String strBrandName, String strGenericName,
                            String strManufacturarName, String strNotes, String strfrequencyId, String strroute,
                            String strrouteId, String strcompositionName, String strpackageFormId);
}
