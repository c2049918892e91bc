/*
 * Callbacks for scroll direction and for reaching top or bottom.
 */
package com.lansator.leali.interfaces;

public interface OnDetectScrollListener {

    public void onUpScrolling();
    public void onDownScrolling();
    public void onTopScrolled();
    public void onBottomScrolled();
}
