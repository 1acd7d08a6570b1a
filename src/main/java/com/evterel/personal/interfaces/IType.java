package com.evterel.personal.interfaces;

/**
 * A row of a list with several row kinds; the value picks the row layout.
 */
public interface IType {

    int getIType();
}
