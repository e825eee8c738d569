package app.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.meldatro.h5app.sco.R;
import com.meldatro.h5app.view.CustomRootView;

import e.u.s;

import app.util.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Builds a fresh popup menu on every click, anchored to the clicked view, and stores it on the
 * root view.
 */
public final class PopupMenuClickListener implements View.OnClickListener {
    public final CustomRootView rootView;

    public PopupMenuClickListener(CustomRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View v) {
        CustomRootView customRootView = rootView;
        // Fails at click time, not at construction, if the listener was created with a null root
        // view.
        Intrinsics.checkNotNullParameter(customRootView, "this$0");
        Intrinsics.checkNotNullExpressionValue(v, "v");

        // A linked map keeps insertion order, so adapter rows and the entries handed to the item
        // listener line up. A repeated label would replace the earlier entry and drop a row.
        LinkedHashMap<String, String> listItems = MapsKt.linkedMapOf(
            new Pair<>("云行", AppConfig.carH5HomeUrl),
            new Pair<>("SCO", AppConfig.mobileAppUrl),
            new Pair<>("交互-test", "file:///android_asset/h5/index.html"),
            new Pair<>("页面-地址信息", ""),
            new Pair<>("加载自定义地址", ""),
            new Pair<>("X5-版本信息", "http://soft.imtt.qq.com/browser/tes/feedback.html"));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(v.getContext(), R.layout.simple_list_item,
                new ArrayList<>(listItems.keySet()));

        ListItemClickListener listener = new ListItemClickListener(listItems, v, customRootView);

        Context popupContext = v.getContext();
        int popupWidth = f.f.a.j.d_2.a(v.getContext(), 160);
        // The height scales with the entry count: six entries pass 300 here.
        int listMaxHeight = f.f.a.j.d_2.a(v.getContext(), listItems.size() * 50);
        ListView listView = new QMUIWrapContentListView(popupContext, listMaxHeight);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(listener);
        listView.setDivider(null);
        f.f.a.k.h.d_2 mPopup = new f.f.a.k.h.d_2(popupContext, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.I = listView;
        // With 3 the animation switch below always picks the centre pair, so this listener never
        // reaches the anchor-ratio branches.
        mPopup.k = 3;
        mPopup.D = 0;
        mPopup.q = true;
        int line = f.f.a.j.d_2.a(v.getContext(), 10);
        mPopup.m = line;
        mPopup.n = line;
        mPopup.l = line;
        mPopup.o = line;
        mPopup.C = f.f.a.j.d_2.a(v.getContext(), 5);
        mPopup.g = f.f.a.h.h_2.e(v.getContext());
        if (mPopup.I == null) {
            throw new RuntimeException("you should call view() to set your content view");
        }

        // work out the size the content needs inside the popup window
        f.f.a.k.h.c.d_2 showInfo = mPopup.new d_2(v);
        int fixedWidth = mPopup.E;
        boolean measureWidth;
        // A positive fixed width is used as is. -1 fills the space left after the side margins.
        // Any other value measures the content with that space as an upper bound, for example 1080
        // less margins of 30 and 30 gives 1020.
        if (fixedWidth > 0) {
            showInfo.d = fixedWidth;
            showInfo.k = View.MeasureSpec.makeMeasureSpec(fixedWidth, View.MeasureSpec.EXACTLY);
            measureWidth = false;
        } else {
            int availableWidth = showInfo.a() - mPopup.m - mPopup.n;
            if (mPopup.E != -1) {
                showInfo.k = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
                measureWidth = true;
            } else {
                showInfo.d = availableWidth;
                showInfo.k = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY);
                measureWidth = false;
            }
        }
        int fixedHeight = mPopup.F;
        boolean measureHeight;
        // Height follows the same three cases, using the top and bottom margins.
        if (fixedHeight > 0) {
            showInfo.e = fixedHeight;
            showInfo.l = View.MeasureSpec.makeMeasureSpec(fixedHeight, View.MeasureSpec.EXACTLY);
            measureHeight = false;
        } else {
            int availableHeight = showInfo.c.height() - mPopup.l - mPopup.o;
            if (mPopup.F != -1) {
                showInfo.l = View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST);
                measureHeight = true;
            } else {
                showInfo.e = availableHeight;
                showInfo.l = View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.EXACTLY);
                measureHeight = false;
            }
        }
        // Measure only when a dimension is sized by its content, and overwrite only that
        // dimension, so fixed or filling sizes are kept.
        if (measureWidth || measureHeight) {
            mPopup.I.measure(showInfo.k, showInfo.l);
            if (measureWidth) {
                showInfo.d = mPopup.I.getMeasuredWidth();
            }
            if (measureHeight) {
                showInfo.e = mPopup.I.getMeasuredHeight();
            }
        }
        mPopup.c(showInfo);
        mPopup.b(showInfo);

        // wrap the content in a bordered, rounded layout styled through the skin manager
        View contentView = mPopup.I;
        int contentWidth = mPopup.E;
        int contentHeight = mPopup.F;
        Context contentContext = contentView.getContext();
        f.f.a.k.h.c.b contentLayout = new f.f.a.k.h.c.b(contentContext);
        // A view may have only one parent, and adding it again while still attached would throw.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // E and F go straight into layout params, so -1 and -2 act as MATCH_PARENT and
        // WRAP_CONTENT.
        contentLayout.addView(contentView, new FrameLayout.LayoutParams(contentWidth, contentHeight));
        f.f.a.h.i_2 skinBuilder = f.f.a.h.i_2.a();
        int fixedBorderColor = mPopup.s_2;
        // A fixed border colour other than -1 wins over the theme attribute. An attribute of 0
        // leaves the current colour untouched.
        if (fixedBorderColor != -1) {
            mPopup.t = fixedBorderColor;
        } else {
            int borderColorAttr = mPopup.u;
            if (borderColorAttr != 0) {
                mPopup.t = s.Z(mPopup.c, borderColorAttr);
                int borderAttr = mPopup.u;
                skinBuilder.b.put("border", String.valueOf(borderAttr));
            }
        }
        int fixedBackgroundColor = mPopup.z;
        // The background colour uses the same precedence as the border.
        if (fixedBackgroundColor != -1) {
            mPopup.A = fixedBackgroundColor;
        } else {
            int backgroundColorAttr = mPopup.B;
            if (backgroundColorAttr != 0) {
                mPopup.A = s.Z(mPopup.c, backgroundColorAttr);
                skinBuilder.b(mPopup.B);
            }
        }
        if (mPopup.v == -1) {
            mPopup.v = s.c0(mPopup.c, com.qmuiteam.qmui.R.attr.qmui_popup_border_width);
        }
        f.f.a.h.f_2.c(contentLayout, skinBuilder);
        f.f.a.h.i_2.d(skinBuilder);
        contentLayout.setBackgroundColor(mPopup.A);
        contentLayout.setBorderColor(mPopup.t);
        contentLayout.setBorderWidth(mPopup.v);
        contentLayout.setShowBorderOnlyBeforeL(false);
        if (mPopup.r == -1) {
            mPopup.r = s.c0(mPopup.c, com.qmuiteam.qmui.R.attr.qmui_popup_radius);
        }
        // When e() holds, the radius goes through the layout helper together with elevation and
        // alpha. Otherwise only the corner radius is set.
        if (mPopup.e()) {
            int radius = mPopup.r;
            int shadowElevation = mPopup.w;
            float shadowAlpha = mPopup.x;
            f.f.a.d.c layoutHelper = contentLayout.b;
            layoutHelper.r(radius, layoutHelper.C, shadowElevation, shadowAlpha);
        } else {
            contentLayout.setRadius(mPopup.r);
        }
        Context popupOwnerContext = mPopup.c;
        f.f.a.k.h.c.c_2 decorLayout = mPopup.new c_2(popupOwnerContext, showInfo, null);
        View previousContent = decorLayout.b;
        // Keeps the decor layout down to a single content child.
        if (previousContent != null) {
            decorLayout.removeView(previousContent);
        }
        if (contentLayout.getParent() != null) {
            ((ViewGroup) contentLayout.getParent()).removeView(contentLayout);
        }
        decorLayout.b = contentLayout;
        decorLayout.addView(contentLayout);
        mPopup.a.setContentView(decorLayout);

        // pick the grow animation from the anchor position inside the popup
        float anchorRatio = (float) (showInfo.i - showInfo.f) / showInfo.d;
        boolean popUp = showInfo.j == 0;
        int animStyle = mPopup.k;
        // 0 picks by the anchor's horizontal share of the popup width: 40 over 160 gives 0.25 and
        // the left pair, and a zero width yields infinity or NaN rather than an exception. 1 to 3
        // force left, right or centre, and 4 clears the animation. Other values keep the window's
        // current style.
        if (animStyle != 0) {
            if (animStyle != 1) {
                if (animStyle != 2) {
                    if (animStyle != 3) {
                        if (animStyle == 4) {
                            mPopup.a.setAnimationStyle(0);
                        }
                    } else {
                        mPopup.a.setAnimationStyle(popUp ? com.qmuiteam.qmui.R.style.QMUI_Animation_PopUpMenu_Center
                                : com.qmuiteam.qmui.R.style.QMUI_Animation_PopDownMenu_Center);
                    }
                } else {
                    mPopup.a.setAnimationStyle(popUp ? com.qmuiteam.qmui.R.style.QMUI_Animation_PopUpMenu_Right
                            : com.qmuiteam.qmui.R.style.QMUI_Animation_PopDownMenu_Right);
                }
            } else {
                mPopup.a.setAnimationStyle(popUp ? com.qmuiteam.qmui.R.style.QMUI_Animation_PopUpMenu_Left
                        : com.qmuiteam.qmui.R.style.QMUI_Animation_PopDownMenu_Left);
            }
        } else if (anchorRatio <= 0.25F) {
            mPopup.a.setAnimationStyle(popUp ? com.qmuiteam.qmui.R.style.QMUI_Animation_PopUpMenu_Left
                    : com.qmuiteam.qmui.R.style.QMUI_Animation_PopDownMenu_Left);
        } else if (anchorRatio > 0.25F && anchorRatio < 0.75F) {
            mPopup.a.setAnimationStyle(popUp ? com.qmuiteam.qmui.R.style.QMUI_Animation_PopUpMenu_Center
                    : com.qmuiteam.qmui.R.style.QMUI_Animation_PopDownMenu_Center);
        } else {
            mPopup.a.setAnimationStyle(popUp ? com.qmuiteam.qmui.R.style.QMUI_Animation_PopUpMenu_Right
                    : com.qmuiteam.qmui.R.style.QMUI_Animation_PopDownMenu_Right);
        }
        mPopup.a.setWidth(showInfo.c());
        mPopup.a.setHeight(showInfo.b());
        int[] windowOffset = showInfo.a;
        // showAtLocation takes window coordinates, so the window offset is subtracted from the
        // computed position.
        int x = showInfo.f - windowOffset[0];
        int y = showInfo.g - windowOffset[1];
        // Nothing is shown for a detached anchor, but the popup is still stored on the root view
        // below.
        if (v.isAttachedToWindow()) {
            // Moves the attach-state listener to the new anchor, so only the latest anchor reports
            // to this popup. The weak reference keeps the popup from holding the anchor alive.
            WeakReference<View> previousAnchorRef = mPopup.d;
            if (previousAnchorRef != null) {
                View previousAnchor = previousAnchorRef.get();
                if (previousAnchor != null) {
                    previousAnchor.removeOnAttachStateChangeListener(mPopup.i);
                }
            }
            v.addOnAttachStateChangeListener(mPopup.i);
            mPopup.d = new WeakReference<>(v);
            mPopup.a.showAtLocation(v, 0, x, y);
            f.f.a.h.h_2 skinManager = mPopup.g;
            if (skinManager != null) {
                PopupWindow window = mPopup.a;
                if (!skinManager.b(window)) {
                    // Registers the window with the skin manager only once.
                    skinManager.l.add(new WeakReference(window));
                }
                skinManager.f(window.getContentView(), skinManager.k);
                f.f.a.h.h_2 listenerOwner = mPopup.g;
                f.f.a.h.h_2.c skinListener = mPopup.h;
                Iterator<WeakReference<f.f.a.h.h_2.c>> iterator = listenerOwner.m.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        listenerOwner.m.add(new WeakReference(skinListener));
                        break;
                    }
                    if (iterator.next().get() != null) {
                        break;
                    }
                    iterator.remove();
                }
            }

            // optionally dim what lies behind the popup
            float dimAmount = mPopup.e_4;
            if (dimAmount != -1.0F) {
                View dimView = null;
                try {
                    // With no background, the content's parent is the window root. With a
                    // background, the platform adds one wrapping layer, so the root is one level
                    // higher. Any failure here just skips dimming.
                    dimView = mPopup.a.getBackground() == null ? (View) mPopup.a.getContentView().getParent()
                            : (View) mPopup.a.getContentView().getParent().getParent();
                } catch (Exception e) {
                    // no window root to dim
                }
                if (dimView != null) {
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) dimView.getLayoutParams();
                    // Flag 2 is FLAG_DIM_BEHIND. It only takes effect once the window manager gets
                    // the params through updateViewLayout.
                    layoutParams.flags |= 2;
                    layoutParams.dimAmount = dimAmount;
                    mPopup.b.updateViewLayout(dimView, layoutParams);
                }
            }
        }
        // This runs even when the anchor was detached and nothing was shown.
        customRootView.popup = mPopup;
    }
}
