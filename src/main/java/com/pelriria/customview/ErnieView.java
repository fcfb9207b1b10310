/*
 * A prize tile for a points lottery. It inflates ernie_view, keeps references to its two
 * background containers, icon and name, and adds the inflated view to itself. A boolean styleable
 * attribute picks the yellow or white background pair at construction, and setBackGround can
 * switch it later. setData fills the name and image from an Ernie's prize.
 */
package com.pelriria.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.Ernie;
import com.pelriria.utils.Tools;

/**
 * 积分抽奖 奖品View
 */
public class ErnieView extends LinearLayout {

    private final Context context;
    /** true代表黄色 false代表白色 */
    private boolean bg_color;
    private FixedRatioRelativeLayout rela;
    private FixedRatioLinearLayout linear;
    private ImageView img_icon;
    private TextView tv_name;

    public ErnieView(Context context) {
        // Both shorter constructors chain to the three-argument one, with null attrs and defStyle
        // 0 as needed, so initView always runs once.
        this(context,null);
    }


    public ErnieView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ErnieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView(context,attrs);
    }
    private void initView(Context context, AttributeSet attrs) {
        TypedArray a=this.context.obtainStyledAttributes(attrs,R.styleable.ErnieView);
        // This reads index 0 of the ErnieView styleable. A missing attribute or null attrs gives
        // false, which means the white background.
        bg_color = a.getBoolean(0,false);
         // The TypedArray is recycled right after the single read and is not touched again.
         a.recycle();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated with no parent, so the layout_ attributes on ernie_view's root are ignored and
        // addView gives it default LinearLayout params.
        View view = inflater.inflate(R.layout.ernie_view, null);
        rela = (FixedRatioRelativeLayout) view.findViewById(R.id.rela);
        linear = (FixedRatioLinearLayout) view.findViewById(R.id.linear);
        img_icon = (ImageView) view.findViewById(R.id.img_icon);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        addView(view);
        setBackGround(bg_color);

    }

    /**
     * bg_color is not updated here, so the field keeps the value read from the attribute.
     */
    public void setBackGround(boolean b){
        if (b){
            rela.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ernie_view_yellow_0));
            linear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ernie_view_yellow_1));
        }else{
            rela.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ernie_view_white_0));
            linear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ernie_view_white_1));
        }
    }

    public void setData(Ernie ernie) {
        // ernie and its prize must both be non-null. The prize_logo drawable is passed to
        // Tools.getImageCenterInside together with the prize image.
        tv_name.setText(ernie.getPrize().getName());
        Tools.getImageCenterInside(context ,img_icon,ernie.getPrize().getImg(),context.getResources().getDrawable(R.mipmap.prize_logo));
    }
}
