/*
 * Delivers a chosen relation's id, name, master data type id and list position.
 */
package com.synozo.dmfh.interfaces;

public interface PatientReleationListListener {
    void onItemClickPatientReleation(int intRelationId,String strRelationName,String strMasterDataTypeId,int intRelationListPostion);
}
