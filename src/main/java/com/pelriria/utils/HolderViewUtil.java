/*
 * Keeps the vote dialog's view references together as public fields of one nested holder class.
 * This lets them be looked up once and reused.
 */
package com.pelriria.utils;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.customview.CircleImageView;

/**
 * Function: tag holder 使用的view集合
 */
public class HolderViewUtil {
    /**
     * 投票弹窗 holder
     */
    public static class MyDialogHolder {
        public CircleImageView img_head;
        /**
         * These fields start as null until the caller assigns the views found in the dialog
         * layout.
         */
        public TextView tv_name,
                tv_rank, tv_rank_msg,
                tv_vote, tv_vote_msg,
                tv_next_vote, tv_next_msg,
                tv_my_scan;
        public ImageView img_identify, img_rule;
        public TextView tv_identify;
    }



}
