/*
 * Serializable holder of two package-private strings, name and imageUrl, without accessors.
 */
package com.synozo.dmfh.model.patienthome;

import java.io.Serializable;

public class PromotionsModel implements Serializable {

    String name,imageUrl;
}
