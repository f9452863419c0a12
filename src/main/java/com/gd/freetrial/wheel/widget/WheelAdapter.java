package com.gd.freetrial.wheel.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    
    /** 
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index); // 获得某一项显示的值

    /**
     * Gets maximum item length.
     * @return the maximum item length
     */
    public int getMaximumLength();
}
