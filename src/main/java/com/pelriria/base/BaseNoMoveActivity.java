package com.pelriria.base;

/**
 * Base of screens that stay put over the screen below, such as the bottom panel of
 * ShowClearAllActivity: everything BaseActivityNoSlip does, and no swipe-back.
 */
public class BaseNoMoveActivity extends BaseActivityNoSlip {
}
