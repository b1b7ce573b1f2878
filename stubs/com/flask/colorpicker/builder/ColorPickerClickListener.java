// Stand-in for the colour picker dialog library (its "Ok" listener, under the name the callers
// use), written for this project.
package com.a.a.a;

import android.content.DialogInterface;

public interface a_2 {
    void a(DialogInterface dialog, int color, Integer[] allColors);
}
