package com.lz.localgamezcxl.interfac;

/**
 * A step has finished.
 */
public interface IOnComplete {
    void complete();
}
