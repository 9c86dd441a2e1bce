package com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory;

import java.io.Serializable;

/**
 * One month of a laboratory filter year; callers read nothing from it.
 */
public class LabMonth implements Serializable {

}
