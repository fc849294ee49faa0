/*
 * Mutable event object: the poster sets both fields and subscribers read them. tabSelect is 0 if
 * it was never set.
 */
package com.drametec.student.bean;

/**
 * EventBus 事件：eventType "setTab" 时切换到 tabSelect
 */
public class EventBusBean {

    private String eventType;
    private int tabSelect;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getTabSelect() {
        return tabSelect;
    }

    public void setTabSelect(int tabSelect) {
        this.tabSelect = tabSelect;
    }
}
