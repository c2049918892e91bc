/*
 * Stand-in for the material-menu library, which no registry reached here serves: only the icon
 * states that the app names.
 */
package com.balysv.material.drawable.menu;

public class MaterialMenuDrawable {

    public enum IconState {
        BURGER, ARROW
    }
}
