package com.lz.localgamezcxl.interfac;

/**
 * A dialog button was pressed; args[0] is the button index as an Integer (0 = confirm).
 */
public interface IOnBtnClick {
    void onClick(Object... args);
}
