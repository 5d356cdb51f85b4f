/*
 * Part of the host: Robolectric's own ViewAnimator shadow keeps the shown child in a field of its
 * own, which ViewSwitcher.getNextView does not read, so a TextSwitcher wrote each new text into
 * the child it had just hidden. This shadow replaces it and lets ViewAnimator's real code run.
 * robolectric.properties applies it to the tests and the launcher.
 */
package com.ko.tankgameclick;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The empty body is the point: with no methods of its own, every ViewAnimator call reaches the
 * real framework code.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
