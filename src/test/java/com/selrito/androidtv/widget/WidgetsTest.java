package com.selrito.androidtv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selrito.androidtv.entity.CardInfo;
import com.selrito.androidtv.entity.ProgramItemData;
import com.syvivel.arts.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
    }

    private ProgramItemView program(String name, int feeType, boolean isNew) {
        ProgramItemData data = new ProgramItemData();
        data.setName(name);
        data.setItemType(4);
        data.setFeeType(feeType);
        data.setNew(isNew);
        return new ProgramItemView(activity).bindData(data, null);
    }

    @Test
    public void programTileShowsNameMarksAndType() {
        ProgramItemView free = program("Tai chi", 0, true);
        assertEquals("Tai chi", ((TextView) free.findViewById(R.id.item_text)).getText().toString());
        assertEquals(View.VISIBLE, free.findViewById(R.id.program_item_fee_image).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.program_item_is_new_image).getVisibility());
        assertEquals(4, free.getItemType());
        ProgramItemView paid = program("Yoga", 2, false);
        assertEquals(View.GONE, paid.findViewById(R.id.program_item_fee_image).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.program_item_is_new_image).getVisibility());
    }

    @Test
    public void cardShowsUsedExpiredAndRebindsAfterUse() {
        CardInfo used = new CardInfo();
        used.setUsed(true);
        used.setOverTime(true);
        AutoButtonCardView usedView = new AutoButtonCardView(activity).bindData(used, 3);
        TextView state = usedView.findViewById(R.id.card_detail_userful);
        assertEquals("已使用", state.getText().toString());
        assertEquals(3, usedView.getTag());

        CardInfo card = new CardInfo();
        card.setOverTime(true);
        AutoButtonCardView view = new AutoButtonCardView(activity).bindData(card, 0);
        state = view.findViewById(R.id.card_detail_userful);
        assertEquals("已过期", state.getText().toString());
        card.setOverTime(false);
        view.reBindView(view);
        assertEquals("可使用", state.getText().toString());
        card.setUsed(true);
        view.reBindView(view);
        assertEquals("已使用", state.getText().toString());
    }

    @Test
    public void flowLayoutPlacesItemsByRow() {
        HorizontalFlowLayout layout = new HorizontalFlowLayout(activity);
        View a = layout.addItemView(program("a", 0, false), 0, 0);
        View b = layout.addItemView(program("b", 0, false), 1, 1);
        View c = layout.addItemView(program("c", 0, false), 2, 0);
        int w = a.getMeasuredWidth(), h = a.getMeasuredHeight();
        assertTrue(w > 0 && h > 0);
        FrameLayout.LayoutParams pa = (FrameLayout.LayoutParams) a.getLayoutParams();
        FrameLayout.LayoutParams pb = (FrameLayout.LayoutParams) b.getLayoutParams();
        FrameLayout.LayoutParams pc = (FrameLayout.LayoutParams) c.getLayoutParams();
        assertEquals(0, pa.leftMargin);
        assertEquals(0, pa.topMargin);
        assertEquals(0, pb.leftMargin);
        assertEquals(h + 20, pb.topMargin);
        assertEquals(w + 20, pc.leftMargin);
        assertEquals(0, pc.topMargin);
        assertEquals(1, b.getTag(R.integer.tag_view_postion));
        layout.clearContent();
        assertEquals(0, ((FrameLayout.LayoutParams) layout.addItemView(program("d", 0, false), 0, 0).getLayoutParams()).leftMargin);
    }

    @Test
    public void scrollViewReportsVideoPanelAndLoadsMoreNearItsEnd() {
        SmoothHorizontalScrollView scroll = new SmoothHorizontalScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.addView(new View(activity), new LinearLayout.LayoutParams(400, 100));
        content.addView(new View(activity), new LinearLayout.LayoutParams(2600, 100));
        scroll.addView(content);
        scroll.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1000, 100);
        final List<String> events = new ArrayList<>();
        scroll.setOnVideoDismissListener(new SmoothHorizontalScrollView.OnVideoDismissListener() {
            @Override
            public void onVideoDismiss(boolean dismissed) {
                events.add("dismiss " + dismissed);
            }
        });
        scroll.setOnLoadingMoreListener(new SmoothHorizontalScrollView.OnLoadingMoreListener() {
            @Override
            public void OnLoadingMore() {
                events.add("more");
            }
        });
        scroll.scrollTo(500, 0);   // 1500 px still hidden on the right
        assertEquals(List.of("dismiss true"), events);
        scroll.scrollTo(1100, 0);  // 900 px left, less than one screen
        assertEquals(List.of("dismiss true", "more"), events);
        scroll.scrollTo(0, 0);
        assertEquals("dismiss false", events.get(2));
    }

    @Test
    public void orderLayoutKeepsItsBottomRowBelowThePadding() {
        OrderHorizontalLayout layout = new OrderHorizontalLayout(activity);
        layout.setPadding(0, 30, 0, 0);
        View top = layout.addItemView(program("top", 0, false), OrderHorizontalLayout.Horizontal, 0);
        View bottom = layout.addItemView(program("bottom", 0, false), OrderHorizontalLayout.Horizontal, 1);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.item_horizontal_heigth);
        int gap = activity.getResources().getDimensionPixelSize(R.dimen.item_divider_size);
        assertEquals(30, ((FrameLayout.LayoutParams) top.getLayoutParams()).topMargin);
        assertEquals(30 + height + gap, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).topMargin);
    }

    @Test
    public void singleScrollViewStepsOnlyForLeftAndRight() {
        HorizontalSingleScrollView scroll = new HorizontalSingleScrollView(activity);
        LinearLayout row = new LinearLayout(activity);
        for (int i = 0; i < 4; i++) {
            View item = new View(activity);
            item.setFocusable(true);
            row.addView(item, new LinearLayout.LayoutParams(300, 100));
        }
        scroll.addView(row);
        activity.setContentView(scroll, new ViewGroup.LayoutParams(500, 100));
        shadowOf(Looper.getMainLooper()).idle();
        row.getChildAt(0).requestFocus();
        scroll.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(300, scroll.computeScrollDeltaToGetChildRectOnScreen(new Rect()));
        scroll.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(0, scroll.computeScrollDeltaToGetChildRectOnScreen(new Rect()));
    }

    @Test
    public void editTextChecksEachKindAndMarksTheTip() {
        CustomEditTextView phone = new CustomEditTextView(activity);
        phone.setInputType(CustomEditTextView.TYPE_PHONE);
        android.widget.ImageView tip = new android.widget.ImageView(activity);
        phone.setTipsImage(tip);
        assertEquals(View.INVISIBLE, tip.getVisibility());
        phone.setText("12012345678");
        assertFalse(phone.isInputCorrect());
        assertEquals(View.VISIBLE, tip.getVisibility());
        phone.setText("13812345678");
        assertTrue(phone.isInputCorrect());

        CustomEditTextView password = new CustomEditTextView(activity);
        password.setInputType(CustomEditTextView.TYPE_PASSWORD);
        password.setText("123");
        assertFalse(password.isInputCorrect());
        password.setText("1234");
        assertTrue(password.isInputCorrect());
        CustomEditTextView code = new CustomEditTextView(activity);
        code.setInputType(CustomEditTextView.TYPE_VALID_CODE);
        code.setText("123");
        assertTrue(code.isInputCorrect());
    }
}
