package com.lz.localgamezcxl.interfac;

/**
 * The VIP payment went through.
 */
public interface IOnPaySuccess {
    void onSuccess();
}
