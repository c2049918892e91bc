package com.lansator.leali.interfaces;

/**
 * Single callback signalling that loading has finished; it carries no result.
 */
public interface OnLoadingCompleteListener {

    /**
     * Interface per notificare l'avvenuta conclusione del loading
     */
    public void onLoadingComplete();
}
