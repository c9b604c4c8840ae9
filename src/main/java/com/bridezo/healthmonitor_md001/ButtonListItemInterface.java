/*
 * Contract for list items that track a selected state and an integer id.
 */
package com.bridezo.healthmonitor_md001;

public interface ButtonListItemInterface {
    void setSelected(boolean selected);
    void setId(int id);
    int getId();
}
