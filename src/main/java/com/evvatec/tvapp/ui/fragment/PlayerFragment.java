/*
 * Declares an empty PlayerFragment class with no fields or methods.
 */
package com.evvatec.tvapp.ui.fragment;

public class PlayerFragment {
}
