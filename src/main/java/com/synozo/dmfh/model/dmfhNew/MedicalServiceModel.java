/*
 * Unlike the response models, its fields carry no Gson annotations; it is a plain holder for a
 * service id, title and description.
 */
package com.synozo.dmfh.model.dmfhNew;

import java.io.Serializable;

/**
 * One row of the services list on the appointment and radiology detail screens.
 */
public class MedicalServiceModel implements Serializable {

    /**
     * A primitive int, so an id that was never set reads as 0 rather than null.
     */
    private int service_id;
    private String service_title;
    private String service_desc;

    public int getService_id() {
        return service_id;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public String getService_title() {
        return service_title;
    }

    public void setService_title(String service_title) {
        this.service_title = service_title;
    }

    public String getService_desc() {
        return service_desc;
    }

    public void setService_desc(String service_desc) {
        this.service_desc = service_desc;
    }
}
