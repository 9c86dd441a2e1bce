package com.synozo.dmfh.model.doctoruimodel.doc_emr_radiology;

import java.io.Serializable;

/**
 * One year of the radiology filters; callers read nothing from it.
 */
public class DocEmrYearModel implements Serializable {

}
