package com.evterel.component.rxmvp;

/**
 * Common base of the presenters built on this library.
 */
public abstract class BasePresenter {
}
