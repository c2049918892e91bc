/*
 * Lets a fragment tell its host its view is built.
 */
package com.lansator.leali.interfaces;

public interface OnFragmentLoadedListener {

    public void onFragmentLoadingComplete();
}
