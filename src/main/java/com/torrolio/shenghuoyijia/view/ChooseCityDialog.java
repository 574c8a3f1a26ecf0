/*
 * Declares an empty class with no fields or methods.
 */
package com.torrolio.shenghuoyijia.view;

public class ChooseCityDialog {
}
