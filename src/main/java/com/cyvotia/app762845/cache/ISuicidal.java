package com.cyvotia.app762845.cache;

/**
 * Marks the implementing class that may kill itself
 */
public interface ISuicidal {

    /**
     * True once the object has stopped working, for example a thread that has ended.
     */
    public boolean isDead();
}
