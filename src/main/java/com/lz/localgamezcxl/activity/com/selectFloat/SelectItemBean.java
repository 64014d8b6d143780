package com.lz.localgamezcxl.activity.com.selectFloat;

/**
 * One choice of the select float: a value, the text shown for it and whether it is the current
 * choice.
 */
public class SelectItemBean {

    private String val;
    private String text;
    private boolean selected;

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
