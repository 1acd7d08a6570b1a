package com.evterel.component.decoration;

/**
 * A list item that belongs to a group with a sticky header; groupTag() is the header text.
 */
public interface Sticky {
    String groupTag();
}
