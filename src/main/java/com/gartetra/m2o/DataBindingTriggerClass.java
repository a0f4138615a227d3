/*
 * Declares an empty public class with no fields or methods.
 */
package com.gartetra.m2o;

public class DataBindingTriggerClass { }
