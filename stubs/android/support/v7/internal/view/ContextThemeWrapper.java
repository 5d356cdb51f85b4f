/*
 * Stand-in for appcompat's internal ContextThemeWrapper, which no registry serves here: the
 * platform's ContextThemeWrapper under appcompat's name.
 */
package android.support.v7.internal.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
