/*
 * Wraps a title bar already inflated in an Activity's layout: the constructors look up its labels,
 * message views, setting bar and root by id, and the listener overload wires one click listener to
 * four of them. Callers change text, visibility and listeners through the public fields or the
 * helpers, and toggle() picks a slide-up hide or a slide-down show from the root's current
 * visibility.
 */
package com.qr.app.activity;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qr.app.R;

public class TitleBar {
    public final static int titlebar_root = R.id.title_bar_root;
    public final static int titlebar_left = R.id.title_bar_left;
    public final static int titlebar_right = R.id.title_bar_right;
    public final static int titlebar_center = R.id.title_bar_center;
    public final static int titlebar_msg = R.id.title_bar_message;
    public final static int titlebar_msg_box = R.id.title_bar_message_box;
    public TextView left;
    public TextView right;
    public TextView center;
    public TextView message;
    public View messageBox;
    public View mRoot;
    public LinearLayout setting_bar;
    TranslateAnimation mHiddenAction;
    TranslateAnimation mShowAction;

    public TitleBar(Activity context) {
        setting_bar = (LinearLayout) context.findViewById(R.id.setting_bar);
        left = (TextView) context.findViewById(titlebar_left);
        right = (TextView) context.findViewById
                (titlebar_right);
        center = (TextView) context.findViewById
                (titlebar_center);
        message = (TextView) context.findViewById
                (titlebar_msg);
        messageBox = context.findViewById
                (titlebar_msg_box);
        mRoot = context.findViewById(titlebar_root);
    }

    /**
     * One listener serves left, setting_bar, right and center, so it has to tell them apart by
     * view id; message and messageBox get no listener here.
     */
    public TitleBar(Activity context,
                    View
                            .OnClickListener l) {
        this(context);
        left.setOnClickListener(l);
        setting_bar.setOnClickListener(l);
        right.setOnClickListener(l);
        center.setOnClickListener(l);
    }

    /**
     * Only sets the message text and its click listener; neither this nor goneMessigeBox changes
     * the visibility of message or messageBox.
     */
    public void
    showMessigeBox(String msg, View.OnClickListener l) {
        message.setText(msg);
        message.setOnClickListener(l);
    }

    public void goneMessigeBox() {
        message.setOnClickListener(null);
    }

    /**
     * 全部隐藏
     */
    public TitleBar goneAll() {
        // INVISIBLE keeps the three labels' layout space; returning this lets calls be chained.
        center.setVisibility
                (View.INVISIBLE);

        left.setVisibility
                (View.INVISIBLE);
        right.setVisibility
                (View.INVISIBLE);

        return this;
    }

    public void hidde() {
        // Built once on first call and reused; both offsets are fractions of the root's own
        // height, so 0 to -1 slides it up by exactly its height over 500 ms.
        if (mHiddenAction == null) {
            mHiddenAction = new TranslateAnimation
                    (TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                            0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation
                            .RELATIVE_TO_SELF, -1);
            mHiddenAction.setDuration(500);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

                @Override public void onAnimationStart(Animation animation) {
                }

                @Override public void onAnimationRepeat(Animation animation) {
                }

                // GONE is set only after the slide ends, so the bar stays drawn while it moves and
                // then gives up its space.
                @Override public void onAnimationEnd(Animation animation) {
                    mRoot.setVisibility
                            (View.GONE);
                }
            });

        }
        mRoot.startAnimation(mHiddenAction);
    }

    public void show() {
        if (mShowAction == null) {
            mShowAction = new TranslateAnimation(TranslateAnimation
                    .RELATIVE_TO_SELF, 0, TranslateAnimation
                    .RELATIVE_TO_SELF, 0, TranslateAnimation
                    .RELATIVE_TO_SELF, -1, TranslateAnimation
                    .RELATIVE_TO_SELF, 0);
            mShowAction.setDuration(500);
        }
        // Visibility must be restored before starting, since a GONE view isn't drawn; the
        // animation then moves it from one height above back into place.
        mRoot
                .setVisibility
                        (View.VISIBLE);
        mRoot
                .startAnimation(mShowAction);
    }

    public void
    toggle() {
        // Does nothing when the root view wasn't found; a visible bar hides, an INVISIBLE or GONE
        // one shows.
        if (null != mRoot) {
            switch (mRoot.getVisibility()) {
                case View.VISIBLE:
                    hidde();
                    break;
                case View.INVISIBLE:
                case View.GONE:
                    show();
                    break;
            }
        }
    }
}
