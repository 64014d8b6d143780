package com.lz.localgamezcxl.interfac;

/**
 * An action (an unlock, a level upload, ...) succeeded.
 */
public interface IOnSuccess {
    void success();
}
