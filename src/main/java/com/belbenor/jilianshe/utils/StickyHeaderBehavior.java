/*
 * CoordinatorLayout behavior that overrides nothing, keeping the base class defaults.
 */
package com.belbenor.jilianshe.utils;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class StickyHeaderBehavior extends CoordinatorLayout.Behavior<View> {

}
