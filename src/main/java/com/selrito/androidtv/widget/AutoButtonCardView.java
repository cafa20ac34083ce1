/*
 * Shows one card of a card list. bindData loads the card image, sets a state label from the used
 * and expired flags, and dims a card that cannot be used. It also keeps the card and its index so
 * the view can be redrawn later from the same data.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.entity.CardInfo;
import com.syvivel.arts.R;

/**
 * 卡列表条目：卡片图片和状态（已使用、已过期、可使用），tag为卡在列表中的下标
 */
public class AutoButtonCardView extends CommonCustomView {
	private ImageView mCardImage;
	private TextView mState;
	private CardInfo mCardInfo;

	public AutoButtonCardView(Context context) {
		this(context, null);
	}

	public AutoButtonCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View viewRoot = inflateContent(R.layout.my_card_detail);
		mCardImage = (ImageView) viewRoot.findViewById(R.id.card_item_image_view);
		mState = (TextView) viewRoot.findViewById(R.id.card_detail_userful);
	}

	/**
	 * Used wins over expired, as on the detail page; a used or expired card is dimmed.
	 */
	public AutoButtonCardView bindData(CardInfo cardInfo, int index) {
		mCardInfo = cardInfo;
		// reBindView reads this tag back as an Integer, so other code must not replace it.
		setTag(index);
		ImageLoader.getInstance().displayImage(cardInfo.getImage(), mCardImage);
		boolean usable = !cardInfo.isUsed() && !cardInfo.isOverTime();
		mState.setText(cardInfo.isUsed() ? "已使用" : usable ? "可使用" : "已过期");
		mCardImage.setAlpha(usable ? 1f : 0.4f);
		return this;
	}

	/**
	 * 卡信息变化后（如兑换后）重新显示
	 */
	public void reBindView(AutoButtonCardView view) {
		// The given view needs an earlier bindData; otherwise its card is null and the tag cast
		// fails.
		view.bindData(view.mCardInfo, (Integer) view.getTag());
	}
}
