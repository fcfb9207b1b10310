/*
 * Lets child views ask their parent adapter to update a position by height and to show or hide the
 * comment box. It also carries comment, feed and like changes, each addressed by the circle's
 * position index.
 */
package com.pelriria.interfaces;

import com.pelriria.bean.CommentConfig;
import com.pelriria.bean.CommentItem;

import java.io.IOException;

//  相关接口的回调，主要是处理一下adapter中相关方法的更新，
//  刷新等，（是子view和父view之间解耦）
public interface IUpdateView {
    void updatePosition(int position, int height);//基于高度的更新
    void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);   //改变edittext框的显示
    void update2DeleteComment(int circlePosition, int commentPosition);//删除评论
    /**
     * Of these methods, only deleting a feed is declared to throw IOException, so callers must
     * catch it or pass it on.
     */
    void update2DeleteFeed(int circlePosition) throws IOException;//删除动态
    void update2AddFavorite(int circlePosition);//增加点赞
    void update2DeleteFavorite(int circlePosition, String memberName);//取消点赞
    void update2AddComment(int circlePosition, CommentItem newItem);//添加评论
}
