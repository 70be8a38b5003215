package com.obvalia.utils;

/**
 * An EventBus event: a type (usually an enum constant) and optional data.
 */
public class Event {
    private final Object type;
    private Object data;

    public Event(Object type) {
        this.type = type;
    }

    public Object getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
