// Stand-in for the IM SDK: the sizes an image is kept in.
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}
