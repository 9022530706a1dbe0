package com.telvolia.android.ihealth.entity;

/**
 * A food of the default food group: a food as the search lists it, with its id and nutrients.
 */
public class DefaultList extends FoodList {
}
