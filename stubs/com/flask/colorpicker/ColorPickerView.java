// Stand-in for the colour picker dialog library (its wheel type, under the name the callers use),
// written for this project.
package com.a.a.c_2;

public enum a_2 {
    FLOWER
}
