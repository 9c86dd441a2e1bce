package com.synozo.dmfh.model.doctoruimodel;

import java.io.Serializable;

/**
 * A clinical note template name and whether it is ticked in a filter list.
 */
public class TemplateModel implements Serializable {

    private String templateName;
    private boolean selected;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
