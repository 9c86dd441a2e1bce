package com.synozo.dmfh.model.usermodule;

import java.io.Serializable;

/**
 * Result of the MRN check; callers read nothing from it.
 */
public class CheckMRNModel implements Serializable {

}
