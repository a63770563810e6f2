package com.quateren.logotest.interfaces;

/**
 * An item of the levels list; LevelsAdapter gives each kind its own view type.
 */
public interface ILevel {
}
