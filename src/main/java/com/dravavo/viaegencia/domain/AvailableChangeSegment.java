/*
 * Holds a change option as either one item or a group of items. When the group is non-empty it
 * takes precedence for both the main item and the display list; otherwise the single item is used.
 */
package com.dravavo.viaegencia.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AvailableChangeSegment implements Serializable {
    private static final long serialVersionUID = 1L;

    private AvailableChangeSegmentItem item;
    private ArrayList<AvailableChangeSegmentItem> items;
    /**
     * @return the item
     */
    public AvailableChangeSegmentItem getSingleItem() {
        return item;
    }
    /**
     * @param item the item to set
     */
    public void setSingleItem(AvailableChangeSegmentItem item) {
        this.item = item;
    }
    
    public List<AvailableChangeSegmentItem> getItemsGroup() {
        return items;
    }
    
    public void setItemsGroup(ArrayList<AvailableChangeSegmentItem> itemsGroup) {
        this.items = itemsGroup;
    }
    
    public boolean hasItemsGroup() {
        return items != null && items.size() > 0;
    }
    
    /**
     * Falls back to the single item, which is null when setSingleItem was never called.
     */
    public AvailableChangeSegmentItem getMainItem() {
        return hasItemsGroup() ? items.get(0) : item;
    }
    
    public List<AvailableChangeSegmentItem> getDisplayList() {
        // Wraps the single item in a fixed-size one-element list; that element is null if no item
        // was set.
        return hasItemsGroup() ? items : Arrays.asList(item);
    }

}
