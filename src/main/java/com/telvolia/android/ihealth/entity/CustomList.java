package com.telvolia.android.ihealth.entity;

/**
 * A food of the user's own food group: a food as the search lists it, with its id and nutrients.
 */
public class CustomList extends FoodList {
}
