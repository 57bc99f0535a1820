/*
 * Vertical ticker built on TextSwitcher. The constructor registers this view as its own factory,
 * so the switcher gets its TextViews from makeView. next() installs slide-up animations that the
 * following setText plays. Calling next() before each setText gives the scroll; until next() has
 * run once, setText switches with no animations set here.
 */
package garronex.example.com.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 竖直滚动的公告条：next()之后的setText(CharSequence)让旧文字向上滑出、新文字从下方滑入
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long DURATION = 500;

    private Animation inUp;
    private Animation outUp;

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory must run before any setText, because the switcher builds its child views from
        // the factory at that point.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    /**
     * 准备向上滚动：下一次setText的文字从下方滑入，当前文字向上滑出
     */
    public void next() {
        // Both animations are built once, on the first call, and then reused; the identity checks
        // below skip setting them again on later calls.
        if (inUp == null) {
            inUp = createAnim(1f, 0f);
            outUp = createAnim(0f, -1f);
        }
        if (getInAnimation() != inUp) {
            setInAnimation(inUp);
        }
        if (getOutAnimation() != outUp) {
            setOutAnimation(outUp);
        }
    }

    /**
     * Offsets are fractions of the view's own height: (1, 0) starts one full height below and ends
     * in place, and (0, -1) ends one full height above. With fillAfter false, nothing stays drawn
     * at the end position.
     */
    private Animation createAnim(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(DURATION);
        anim.setFillAfter(false);
        return anim;
    }
}
