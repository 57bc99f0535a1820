/*
 * A horizontal bar of equal-width items, each an icon over a label. One item at a time is shown
 * checked, with its checked icon and COLOR_CHECKED text. addItem builds an item's views and its
 * click handler, and setCheckedIndex restyles all items. A tap checks the item and then notifies
 * the listener. MainPageChangeListener calls setCheckedIndex, which does not notify, so page
 * changes reaching the bar fire no callback.
 */
package garronex.example.com.activity.home.daohang;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：横向排列的若干项，每项上面图标、下面文字；点击某项即选中它并回调OnItemChangedListener
 */
public class CustomRadioGroup extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#757575");
    private static final int COLOR_CHECKED = Color.parseColor("#D32F2F");

    public interface OnItemChangedListener {
        void onItemChanged();
    }

    private final List<Item> items = new ArrayList<Item>();
    /**
     * Stays -1 until a valid index is set; addItem checks nothing, so all items start unchecked.
     */
    private int checkedIndex = -1;
    private OnItemChangedListener onItemChangedListener;

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * 添加一项
     *
     * @param iconResId        未选中的图标
     * @param checkedIconResId 选中的图标
     * @param text             文字
     */
    public void addItem(int iconResId, int checkedIconResId, String text) {
        final Item item = new Item(iconResId, checkedIconResId);
        // The index is captured before the add, so it equals the item's place in items. The first
        // item added is 0, and the click handler keeps this fixed value.
        final int index = items.size();

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setClickable(true);

        item.icon = new ImageView(getContext());
        item.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.icon.setImageResource(iconResId);
        // On a screen of density 2.0, dp(24) gives 48 px.
        int iconSize = dp(24);
        layout.addView(item.icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        item.text = new TextView(getContext());
        item.text.setText(text);
        item.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.text.setTextColor(COLOR_NORMAL);
        item.text.setGravity(Gravity.CENTER);
        layout.addView(item.text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives no arguments, so it must read getCheckedIndex to learn the
                // new item. Tapping the already checked item still notifies.
                setCheckedIndex(index);
                if (onItemChangedListener != null) {
                    onItemChangedListener.onItemChanged();
                }
            }
        });

        items.add(item);
        // Zero width with weight 1 shares the width equally; with four items each gets a quarter.
        addView(layout, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * 选中第index项（只改显示，不回调）
     */
    public void setCheckedIndex(int index) {
        // An out-of-range index is ignored and the current selection kept, so -1 can never be set
        // again.
        if (index < 0 || index >= items.size()) {
            return;
        }
        checkedIndex = index;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            boolean checked = i == index;
            item.icon.setImageResource(checked ? item.checkedIconResId : item.iconResId);
            item.text.setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }

    /**
     * applyDimension returns a float and the cast truncates: 24 dp at density 1.5 gives 36.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * icon and text are assigned in addItem before the item joins items, so setCheckedIndex never
     * sees them null.
     */
    private static class Item {
        final int iconResId;
        final int checkedIconResId;
        ImageView icon;
        TextView text;

        Item(int iconResId, int checkedIconResId) {
            this.iconResId = iconResId;
            this.checkedIconResId = checkedIconResId;
        }
    }
}
