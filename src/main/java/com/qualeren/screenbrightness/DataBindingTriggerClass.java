/*
 * Declares an empty class with no fields or methods.
 */
package com.qualeren.screenbrightness;

public class DataBindingTriggerClass {
}
