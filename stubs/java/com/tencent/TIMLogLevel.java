// Stand-in for the IM SDK: log levels.
package com.tencent;

public enum TIMLogLevel {
    DEBUG
}
