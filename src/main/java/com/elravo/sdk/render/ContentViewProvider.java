/*
 * A single-method contract for handing out the View to display.
 */
package com.elravo.sdk.render;

import android.view.View;

public interface ContentViewProvider {
    View getContentView();
}
