// Stand-in for the IM SDK: a text element.
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
